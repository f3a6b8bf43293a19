package com.db.android.api.type;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.db.android.api.listener.AdListener;

/**
 * Stand-in for the TV's ad SDK (com.db.android.api) splash ad: there is no ad service here, so
 * open reports a failed open on the main thread and the app goes on along its no-ad path.
 */
public class SplashAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public SplashAd(Context context) {
    }

    public void setmListener(AdListener listener) {
        this.listener = listener;
    }

    public void open(boolean show) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened(false);
                }
            }
        });
    }

    /** Drops a report not yet delivered, as the screen that asked is going away. */
    public void onClear() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
