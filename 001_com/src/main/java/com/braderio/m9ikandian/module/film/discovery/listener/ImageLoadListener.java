package com.braderio.m9ikandian.module.film.discovery.listener;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 头像加载：失败时记日志，图片交给 Glide 显示
 */
public class ImageLoadListener implements RequestListener<String, GlideDrawable> {
    private static final String TAG = "ImageLoadListener";

    public ImageLoadListener(Context context) {
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        Log.w(TAG, "load " + model + " failed: " + e);
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
