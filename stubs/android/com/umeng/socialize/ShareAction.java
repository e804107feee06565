// Stand-in for the Umeng share SDK: a share board, and a share handed to the platform's app by an ACTION_SEND intent.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private UMImage image;
    private List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        this.image = null;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        this.web = null;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = new ArrayList<>(Arrays.asList(list));
        return this;
    }

    /** A board entry of the app's own; the icon names are not drawn by this stand-in. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(new SnsPlatform(keyword, showWord));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** Shows the board: the display list, then the added buttons. */
    public void open() {
        final int platforms = displayList.size();
        String[] words = new String[platforms + buttons.size()];
        for (int i = 0; i < platforms; i++) {
            words[i] = displayList.get(i).getShowWord();
        }
        for (int i = 0; i < buttons.size(); i++) {
            words[platforms + i] = buttons.get(i).mShowWord;
        }
        // This stub shows a plain list dialog; the real board is a grid of platform icons.
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(words, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < platforms) {
                            SHARE_MEDIA media = displayList.get(which);
                            if (boardListener != null) {
                                boardListener.onclick(new SnsPlatform(media.name(), media.getShowWord()), media);
                            } else {
                                setPlatform(media).share();
                            }
                        } else if (boardListener != null) {
                            boardListener.onclick(buttons.get(which - platforms), null);
                        }
                    }
                })
                .show();
    }

    /**
     * Hands the web page (as text) or the image to the platform's app. onError when that app is
     * not installed or takes no such share; else onStart, then onResult once the app is started.
     */
    public void share() {
        String packageName = platform.getPackageName();
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, new Throwable("未安装" + platform.getShowWord() + "客户端"));
            }
            return;
        }
        if (callback != null) {
            callback.onStart(platform);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(packageName);
            Bitmap bitmap = image != null ? image.toBitmap() : null;
            if (bitmap != null) {
                intent.setType(image.compressFormat == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, saveToGallery(bitmap, image.compressFormat));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // A web page goes out as plain text in this stub, where the real SDK sends WeChat
                // a link card with title, description and thumbnail.
                intent.setType("text/plain");
                if (web != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
                    intent.putExtra(Intent.EXTRA_TEXT, web.toText());
                } else if (image != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, image.getUrl());
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        // In this stub onCancel is never called and onResult comes once the app is started, not,
        // as in the real SDK, when the platform reports the share done.
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /** Another app can read an image only through a content uri: the bitmap goes into the shared image store. */
    private Uri saveToGallery(Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new Exception("图片保存失败");
        }
        OutputStream out = resolver.openOutputStream(uri);
        try {
            bitmap.compress(format, 100, out);
        } finally {
            out.close();
        }
        return uri;
    }
}
