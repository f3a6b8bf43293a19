package com.db.android.api.listener;

/**
 * Stand-in for the TV's ad SDK (com.db.android.api) splash callbacks. The stand-in SplashAd only
 * ever reports a failed open.
 */
public interface AdListener {

    void onAdOpened(boolean result);

    void onAdCloseed();

    void onAdClick();
}
