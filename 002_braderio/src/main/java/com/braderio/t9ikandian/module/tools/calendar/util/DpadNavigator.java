package com.braderio.t9ikandian.module.tools.calendar.util;

import android.os.SystemClock;

/**
 * 遥控器方向键节流: a held arrow key repeats faster than the calendar can move its focus and scroll, so a key
 * that comes within KEY_INTERVAL of the last one taken is dropped.
 */
public class DpadNavigator {
    private static final long KEY_INTERVAL = 100;
    private static long lastKeyTime;

    /**
     * @return true when the key is to be dropped
     */
    public static boolean shouldConsumeKey() {
        long now = SystemClock.uptimeMillis();
        if (now - lastKeyTime < KEY_INTERVAL) {
            return true;
        }
        lastKeyTime = now;
        return false;
    }
}
