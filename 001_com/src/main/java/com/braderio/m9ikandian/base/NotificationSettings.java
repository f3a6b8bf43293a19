package com.braderio.m9ikandian.base;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 用户的设置（默认 SharedPreferences）
 */
public class NotificationSettings {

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
}
