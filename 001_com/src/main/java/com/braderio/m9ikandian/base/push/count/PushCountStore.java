package com.braderio.m9ikandian.base.push.count;

import android.content.Context;

/**
 * 推送的未读数（桌面图标角标），每条推送消息到达时写入
 */
public class PushCountStore {
    private static final String PREFS_NAME = "push_count";
    private static final String KEY_COUNT = "count";

    public static void setCount(Context context, int count) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, count).apply();
    }
}
