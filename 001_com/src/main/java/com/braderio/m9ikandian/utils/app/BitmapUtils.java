package com.braderio.m9ikandian.utils.app;

import android.graphics.Bitmap;

/**
 * 图片处理
 */
public class BitmapUtils {

    /**
     * 缩放到给定的宽高
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
