package com.braderio.m9ikandian;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's SystemClock.sleep as Android's: a background thread really sleeps (Robolectric's own
 * only moves its clock on, so a 12 s time-out thread would fire at once); the main thread keeps
 * Robolectric's. sleepers() are the threads sleeping now, for a test to wait for.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {
    private static final Set<Thread> SLEEPERS = ConcurrentHashMap.newKeySet();

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().isCurrentThread()) {
            advanceBy(java.time.Duration.ofMillis(millis));
            return;
        }
        SLEEPERS.add(Thread.currentThread());
        long end = System.currentTimeMillis() + millis;
        try {
            for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    // SystemClock.sleep sleeps on through interrupts
                }
            }
        } finally {
            SLEEPERS.remove(Thread.currentThread());
        }
    }

    public static Set<Thread> sleepers() {
        return SLEEPERS;
    }
}
