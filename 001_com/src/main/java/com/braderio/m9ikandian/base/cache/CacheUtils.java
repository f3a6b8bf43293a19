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

    /**
     * 用户手动选了栏目后锁定，不再按网络切换
     */
    public static boolean isTabLocked(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("tab_locked", false);
    }
}
