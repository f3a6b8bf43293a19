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
     * 最近一次一键加速提升的百分比
     */
    public static void saveSpeedUpPercent(Context context, int percent) {
        prefs(context).edit().putInt("speed_up_percent", percent).apply();
    }
}
