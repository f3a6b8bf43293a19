package com.braderio.m9ikandian.base;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 用户的设置
 */
public class NotificationSettings {
    private static final String KEY_LIVE_PLAYER = "live_player";

    /**
     * 选用的电视直播播放应用，第一项为当前的（没选过时为 ""）
     */
    public static String[] getPlayerNames(Context context) {
        return new String[]{PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LIVE_PLAYER, "")};
    }

    public static void setPlayerName(Context context, String name) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_LIVE_PLAYER, name).apply();
    }

    /**
     * 电视开始播放或打开应用后自动打开遥控页
     */
    public static boolean isAutoControlEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.mContext).getBoolean("auto_control", true);
    }

    /**
     * 连上电视后自动播放
     */
    public static boolean isAutoPlayEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("auto_play", true);
    }

    /**
     * 电视前台的应用：{包名, 名称}，不知道时为空串
     */
    public static String[] getTopApp(Context context) {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return new String[]{prefs.getString("top_app_package", ""), prefs.getString("top_app_name", "")};
    }

    /**
     * 锁屏遥控已开启
     */
    public static boolean isScreenLocked() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.mContext).getBoolean("screen_locked", false);
    }

    /**
     * 电视端网络监测已打开（电视端以 94 包告知）
     */
    public static boolean isNetScanOpen(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("net_scan_open", false);
    }

    public static void setNetScanOpen(Context context, boolean open) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("net_scan_open", open).apply();
    }

    /**
     * 接收推送通知
     */
    public static boolean isPushEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.mContext).getBoolean("push_enabled", true);
    }

    /**
     * 推送通知的提示音
     */
    public static boolean isSoundEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.mContext).getBoolean("sound", true);
    }

    /**
     * 振动提示（遥控按键、推送）
     */
    public static boolean isVibrateEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.mContext).getBoolean("vibrate", true);
    }
}
