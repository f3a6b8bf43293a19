package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry point (the SDK and its push servers can't be had here): initialising it
 * only records the application context.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }
}
