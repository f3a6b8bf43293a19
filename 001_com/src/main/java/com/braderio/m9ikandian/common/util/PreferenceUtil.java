package com.braderio.m9ikandian.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认设置里的开关
 */
public class PreferenceUtil {

    public static Object get(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void put(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
