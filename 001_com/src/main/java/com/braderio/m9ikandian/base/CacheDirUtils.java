package com.braderio.m9ikandian.base;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheDirUtils {

    /**
     * 图片缓存目录（底部导航图标等）
     */
    public static String getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 应用的缓存目录
     */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
