package com.braderio.m9ikandian.base;

import android.app.Application;
import android.content.Context;

/**
 * The application's shared state. AppContext and M9iApp extend it, so the one application object serves
 * AppConfig, AppContext and M9iApp.
 */
public class AppConfig extends Application {
    public static Context mContext;
}
