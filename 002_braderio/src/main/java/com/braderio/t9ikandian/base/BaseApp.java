package com.braderio.t9ikandian.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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
    /** The screens registered by the base activities, the latest last. */
    private static final List<Activity> activities = new ArrayList<>();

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
     * The activity last registered by a base activity's onCreate that is not destroyed yet: the screen below
     * is current again once the top one is destroyed. Null when none is left.
     */
    public static Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static void setCurrentActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    /**
     * Called from a base activity's onDestroy: lets go of the destroyed screens.
     */
    public static void clearCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isDestroyed()) {
                activities.remove(i);
            }
        }
    }
}
