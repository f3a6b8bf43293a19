package com.braderio.m9ikandian.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地设置（SharedPreferences）
 */
public class AppPrefs {
    private static final String PREFS_NAME = "m9i_prefs";
    private static final String KEY_DEVICE_INFO = "device_info";
    private static final String KEY_BOTTOM_TAB = "bottom_tab_cache";
    private static final String KEY_DEPTH_STATUS = "depth_status";
    private static final String KEY_ENTER_STATE = "enter_state";
    private static final String KEY_SPLASH_IMAGE_PATH = "splash_image_path";
    private static final String KEY_SPLASH_SHOW = "splash_show";
    private static final String KEY_SPLASH_TIME_LONG = "splash_time_long";
    private static final String KEY_AD_FLAG = "ad_flag";
    private static final String KEY_AD_PROTOGENESIS = "ad_protogenesis";
    private static final String KEY_AD_INSERT = "ad_insert";
    private static final String KEY_PUSH_KEY = "push_key";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_LAST_BOX = "last_box";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getDeviceInfo(Context context) {
        return prefs(context).getString(KEY_DEVICE_INFO, "");
    }

    public static void setDeviceInfo(Context context, String deviceInfo) {
        prefs(context).edit().putString(KEY_DEVICE_INFO, deviceInfo).apply();
    }

    public static String getBottomTabCache(Context context) {
        return prefs(context).getString(KEY_BOTTOM_TAB, "");
    }

    public static void setBottomTabCache(Context context, String tabs) {
        prefs(context).edit().putString(KEY_BOTTOM_TAB, tabs).apply();
    }

    public static void setDepthStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_DEPTH_STATUS, status).apply();
    }

    /**
     * 离开引导页时记下进入状态；启动页以它判断是否还要显示引导页
     */
    public static void saveEnterState(Context context, int state) {
        prefs(context).edit().putInt(KEY_ENTER_STATE, state).apply();
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt(KEY_ENTER_STATE, 0);
    }

    /**
     * 启动图：ImageSaveTask 保存后记下路径，启动页读取
     */
    public static void saveGuideImagePath(Context context, String path) {
        prefs(context).edit().putString(KEY_SPLASH_IMAGE_PATH, path).apply();
    }

    public static String getSplashImagePath(Context context) {
        return prefs(context).getString(KEY_SPLASH_IMAGE_PATH, "");
    }

    /**
     * 启动图地址清空时，保存的路径一并清掉
     */
    public static void setSplashUrl(Context context, String path) {
        prefs(context).edit().putString(KEY_SPLASH_IMAGE_PATH, path).apply();
    }

    public static boolean isSplashEnabled(Context context) {
        return prefs(context).getBoolean(KEY_SPLASH_SHOW, false);
    }

    public static void setSplashShow(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_SPLASH_SHOW, show).apply();
    }

    /**
     * 启动图显示的秒数，启动页用作倒计时
     */
    public static String getAdTimeoutSeconds(Context context) {
        return prefs(context).getString(KEY_SPLASH_TIME_LONG, "");
    }

    public static void setSplashTimeLong(Context context, String seconds) {
        prefs(context).edit().putString(KEY_SPLASH_TIME_LONG, seconds).apply();
    }

    public static boolean isAdEnabled(Context context) {
        return prefs(context).getBoolean(KEY_AD_FLAG, false);
    }

    public static void setAdFlag(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_AD_FLAG, flag).apply();
    }

    public static void setAdProtogenesis(Context context, boolean protogenesis) {
        prefs(context).edit().putBoolean(KEY_AD_PROTOGENESIS, protogenesis).apply();
    }

    public static void setAdInsert(Context context, boolean insert) {
        prefs(context).edit().putBoolean(KEY_AD_INSERT, insert).apply();
    }

    public static String getPushKey(Context context) {
        return prefs(context).getString(KEY_PUSH_KEY, "");
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    /**
     * 上次连上的盒子（JSON），启动时重连
     */
    public static String getLastBox(Context context) {
        return prefs(context).getString(KEY_LAST_BOX, "");
    }

    public static void setLastBox(Context context, String box) {
        prefs(context).edit().putString(KEY_LAST_BOX, box).apply();
    }
}
