package com.braderio.m9ikandian.common.util;

import android.content.Context;

/**
 * dp 与像素
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
