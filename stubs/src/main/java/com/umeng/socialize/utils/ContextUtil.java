package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Stand-in for the phone's share and sign-in SDK (com.umeng.socialize) holder of the application
 * context, which UMShareAPI.get sets.
 */
public class ContextUtil {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextUtil.context = context;
    }
}
