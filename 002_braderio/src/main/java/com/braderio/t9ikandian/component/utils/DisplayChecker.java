package com.braderio.t9ikandian.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 屏幕检测结果: each test's last score, kept between starts; -1 until the test has been done.
 */
public class DisplayChecker {
    private static final String PREFS = "display_checker";
    private static final String KEY_DEFECT = "defect";
    private static final String KEY_COLOR = "color";
    private static final String KEY_GRAY = "gray";
    private static final String KEY_LIGHT = "light";
    private static final String KEY_GHOST = "ghost";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, int score) {
        prefs(context).edit().putInt(key, score).apply();
    }

    /**
     * 坏点检测
     */
    public static void recordScore(Context context, int score) {
        save(context, KEY_DEFECT, score);
    }

    /**
     * 残影检测
     */
    public static void saveResult(Context context, int score) {
        save(context, KEY_GHOST, score);
    }

    public static void saveColorScore(Context context, int score) {
        save(context, KEY_COLOR, score);
    }

    public static void saveGrayScore(Context context, int score) {
        save(context, KEY_GRAY, score);
    }

    public static void saveLightScore(Context context, int score) {
        save(context, KEY_LIGHT, score);
    }

    public static int getDefectScore(Context context) {
        return prefs(context).getInt(KEY_DEFECT, -1);
    }

    public static int getColorScore(Context context) {
        return prefs(context).getInt(KEY_COLOR, -1);
    }

    public static int getGrayScore(Context context) {
        return prefs(context).getInt(KEY_GRAY, -1);
    }

    public static int getLightScore(Context context) {
        return prefs(context).getInt(KEY_LIGHT, -1);
    }

    public static int getGhostScore(Context context) {
        return prefs(context).getInt(KEY_GHOST, -1);
    }
}
