package com.braderio.t9ikandian.base.common;

import android.content.Context;

/**
 * The app's content mode, kept between starts; off until it is set.
 */
public class AppModeHelper {
    private static final String PREFS = "app_mode";
    private static final String KEY_MODE_ENABLED = "mode_enabled";

    public static boolean isModeEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_MODE_ENABLED, false);
    }
}
