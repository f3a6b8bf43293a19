package com.braderio.t9ikandian.base.common;

import android.content.Context;

/**
 * Whether the device id fetched from the server is still valid.
 */
public class PrefUtils {
    private static final String PREFS = "pref_utils";
    private static final String KEY_DEVICE_ID_VALID = "device_id_valid";

    public static boolean isDeviceIdValid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DEVICE_ID_VALID, false);
    }

    public static void setDeviceIdValid(Context context, boolean valid) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DEVICE_ID_VALID, valid).apply();
    }
}
