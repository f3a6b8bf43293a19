package com.braderio.t9ikandian;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The box's SystemClock.sleep: a background thread really sleeps, as on the device (Robolectric's own only moves its
 * clock on, so the server's /flow/, which compares the apps' traffic before and after a 1 s sleep, saw no time pass);
 * the main thread keeps Robolectric's.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class BoxClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().isCurrentThread()) {
            advanceBy(java.time.Duration.ofMillis(millis));
            return;
        }
        long end = System.currentTimeMillis() + millis;
        for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                // SystemClock.sleep sleeps on through interrupts
            }
        }
    }
}
