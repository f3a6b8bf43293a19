package com.braderio.m9ikandian.base.entity;

import android.content.Context;
import android.os.Vibrator;

/**
 * 按键的振动反馈
 */
public class VibratorManager {
    private static VibratorManager instance;
    private final Vibrator vibrator;

    private VibratorManager(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized VibratorManager getInstace(Context context) {
        if (instance == null) {
            instance = new VibratorManager(context);
        }
        return instance;
    }

    public void vibrate(long milliseconds) {
        vibrator.vibrate(milliseconds);
    }
}
