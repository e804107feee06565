/*
 * Loads a URL into an ImageView through Glide, using one drawable both while loading and on error,
 * with a cross-fade and disk caching of every variant. load returns the unfinished request so
 * GlideImageLoaderProvider can add a transform before into.
 */
package com.zendelix.app.Http.Imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载 (Glide)
 */
public class BaseImageLoaderProvider {

    //加载图片, 加载中和失败时显示placeholder (0为不显示)
    public static void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, placeholder).into(imageView);
    }

    static DrawableRequestBuilder<String> load(Context context, String url, int placeholder) {
        return Glide.with(context).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
