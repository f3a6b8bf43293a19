package com.braderio.m9ikandian.base.cache;

import android.content.Context;

/**
 * 缓存的状态标记
 */
public class CacheUtils {
    private static final String PREFS_NAME = "m9i_cache";

    public static boolean isGuideShown(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("guide_shown", false);
    }
}
