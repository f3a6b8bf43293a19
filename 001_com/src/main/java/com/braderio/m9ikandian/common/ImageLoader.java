package com.braderio.m9ikandian.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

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
}
