package com.braderio.t9ikandian.base.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept between starts: the pairing QR code's address.
 */
public class CommonUtils2 {
    private static final String PREFS = "common_utils";
    private static final String KEY_QR_CODE_URL = "qr_code_url";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The last saved QR code address, "" before the first one.
     */
    public static String getQrCodeUrl(Context context) {
        return prefs(context).getString(KEY_QR_CODE_URL, "");
    }

    public static void saveQrCodeUrl(Context context, String url) {
        prefs(context).edit().putString(KEY_QR_CODE_URL, url).apply();
    }

    /**
     * 提示音开关，默认打开
     */
    public static boolean isSoundOn(Context context) {
        return prefs(context).getBoolean("sound_on", true);
    }

    public static void setSoundOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("sound_on", on).apply();
    }

    /**
     * 最近一次检查更新时服务器给的强制升级标志
     */
    public static void setMustUpdate(Context context, boolean mustUpdate) {
        prefs(context).edit().putBoolean("must_update", mustUpdate).apply();
    }

    public static void saveVersionCode(Context context, int versionCode) {
        prefs(context).edit().putInt("version_code", versionCode).apply();
    }

    public static void saveVersionName(Context context, String versionName) {
        prefs(context).edit().putString("version_name", versionName).apply();
    }

    public static void saveDownloadAddress(Context context, String address) {
        prefs(context).edit().putString("download_address", address).apply();
    }

    /**
     * 海报角标图片地址，没有时为 ""
     */
    public static String getBadgeImageUrl(Context context) {
        return prefs(context).getString("badge_image_url", "");
    }

    /**
     * 垃圾清理: when it last ran, the system trash it found and the bytes cleaned in all.
     */
    public static void saveLastCleanTime(Context context, long time) {
        prefs(context).edit().putLong("last_clean_time", time).apply();
    }

    public static void saveSystemTrashSize(Context context, long size) {
        prefs(context).edit().putLong("system_trash_size", size).apply();
    }

    public static void saveTotalCleanedSize(Context context, long size) {
        prefs(context).edit().putLong("total_cleaned_size", size).apply();
    }

    public static long getTotalCleanedSize(Context context) {
        return prefs(context).getLong("total_cleaned_size", 0);
    }

    /**
     * 最近一次一键加速提升的百分比
     */
    public static void saveSpeedUpPercent(Context context, int percent) {
        prefs(context).edit().putInt("speed_up_percent", percent).apply();
    }

    public static long getLastCleanTime(Context context) {
        return prefs(context).getLong("last_clean_time", 0);
    }

    public static long getSystemTrashSize(Context context) {
        return prefs(context).getLong("system_trash_size", 0);
    }

    public static int getSpeedUpPercent(Context context) {
        return prefs(context).getInt("speed_up_percent", 0);
    }

    /**
     * 本地的应用分类列表是否已清过一次
     */
    public static boolean isAppListCleared(Context context) {
        return prefs(context).getBoolean("app_list_cleared", false);
    }

    public static void setAppListCleared(Context context, boolean cleared) {
        prefs(context).edit().putBoolean("app_list_cleared", cleared).apply();
    }
}
