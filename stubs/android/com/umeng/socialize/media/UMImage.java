// Stand-in for the Umeng share SDK: an image to share, from a url, a resource or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {

    public enum CompressStyle {
        QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.QUALITY;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private final Context context;
    private String url;
    private int resource;
    private Bitmap bitmap;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public UMImage(Context context, int resource) {
        this.context = context;
        this.resource = resource;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    /**
     * This stub stores the thumb but never sends it, unlike the real SDK.
     */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** The image as a bitmap, or null when it is only a url. */
    public Bitmap toBitmap() {
        if (bitmap == null && resource != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        }
        return bitmap;
    }

    public String getUrl() {
        return url;
    }
}
