package com.braderio.m9ikandian.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * 加载网络图片
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 图片（网址或本地路径），加载时与失败时显示 placeholder
     */
    public static void display(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void display(Context context, String url, int width, int height, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).override(width, height).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void display(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    /**
     * 加载时与失败时显示 errorRes
     */
    public static void loadImage(Context context, String url, ImageView imageView, int errorRes) {
        Glide.with(context).load(url).placeholder(errorRes).error(errorRes).into(imageView);
    }

    /**
     * 以位图加载，结果交给 listener
     */
    public static void load(Context context, String url, ImageView imageView, RequestListener<String, Bitmap> listener) {
        Glide.with(context).load(url).asBitmap().listener(listener).into(imageView);
    }
}
