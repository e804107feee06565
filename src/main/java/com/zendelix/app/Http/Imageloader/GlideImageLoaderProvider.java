/*
 * Adds circular loading to BaseImageLoaderProvider: the same request is built,
 * GlideCircleTransform is applied and the result goes into the view. The three-argument form
 * passes placeholder 0.
 */
package com.zendelix.app.Http.Imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载 (Glide), 另有圆形图片
 */
public class GlideImageLoaderProvider extends BaseImageLoaderProvider {

    //圆形图片
    public static void displayCricleImage(Context context, String url, ImageView imageView) {
        displayCricleImage(context, url, imageView, 0);
    }

    //圆形图片, 加载中和失败时显示placeholder (0为不显示)
    public static void displayCricleImage(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, placeholder).transform(new GlideCircleTransform(context)).into(imageView);
    }
}
