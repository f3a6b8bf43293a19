package com.braderio.t9ikandian.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The application object. Older code reaches the same object as TvServiceApp, which extends this
 * class, so both names share one instance and one set of fields.
 */
public class BaseApp extends Application {
    public static BaseApp instance;
    public static Context appContext;
    public static Context context;
    public static Context sContext;
    public static String packageName;
    private static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
        sContext = appContext;
        packageName = getPackageName();
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The activity last registered by a base activity's onCreate, or null once it is destroyed.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void clearCurrentActivity() {
        currentActivity = null;
    }
}
