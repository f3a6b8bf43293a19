package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the phone's ad SDK (com.qq.e) splash ad: there is no ad service here, so the
 * request reports no ad on the main thread, as the SDK does when it has none, and the app goes on
 * along its no-ad path.
 */
public class SplashAD {

    /** The code of the error that every request gets here. */
    public static final int NO_AD = -1;

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad service"));
            }
        });
    }
}
