package com.braderio.m9ikandian.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * The application object as most of the app reaches it: the context and the activity in front.
 */
public class AppContext extends AppConfig {
    /**
     * 遥控页面状态：1 显示中，2 已离开
     */
    public static int activityState;
    private static AppContext instance;
    private WeakReference<FragmentActivity> currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * 当前页面（即应用对象，由它取前台的 Activity）
     */
    public static AppContext getCurrentPage() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 记录前台的 Activity
     */
    public void addActivity(FragmentActivity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public FragmentActivity getActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }
}
