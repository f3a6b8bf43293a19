package com.umeng.socialize.utils;

import android.util.Log;

/**
 * Stand-in for the phone's share and sign-in SDK (com.umeng.socialize) log, which the app's
 * com.umeng.socialize.cache package writes to.
 */
public class Logger {

    private static final String TAG = "UMSocialize";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
