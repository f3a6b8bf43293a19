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
}
