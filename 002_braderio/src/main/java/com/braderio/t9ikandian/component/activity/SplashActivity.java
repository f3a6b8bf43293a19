/*
 * Launch screen that either goes straight to GuideActivity or first shows a SplashAd. initViews
 * checks AppConfig's splash flag; when it is enabled, it registers a listener and opens the ad. A
 * failed open, a close or a click starts GuideActivity and finishes this screen. A successful open
 * clears the flag so later launches skip the ad. onDestroy releases the ad only if one was
 * created.
 */
package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.db.android.api.listener.AdListener;
import com.db.android.api.type.SplashAd;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    private final String tag = "SplashActivity";
    private SplashAd splashAd;

    @Override
    protected int getLayoutId() {
        return R.layout.bc;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        final Intent guideIntent = new Intent(this, GuideActivity.class);
        // With the flag off, no ad object is made, so splashAd stays null and onDestroy skips
        // onClear.
        if (!AppConfig.isSplashAdEnabled()) {
            startActivity(guideIntent);
            finish();
            return;
        }

        splashAd = new SplashAd(this);
        splashAd.setmListener(new AdListener() {
            @Override
            public void onAdOpened(boolean result) {
                // A failed open leaves the flag set, so a later run of initViews tries the ad
                // again.
                if (!result) {
                    startActivity(guideIntent);
                    finish();
                } else {
                    // Once the splash ad has been shown, do not show it again
                    AppConfig.setSplashAdEnabled(false);
                }

                Log.d(tag, "isSuccess = [" + result + "]");
            }

            @Override
            public void onAdCloseed() {
                startActivity(guideIntent);
                finish();
                Log.d(tag, "errorCode = [onAdCloseed]");
            }

            @Override
            public void onAdClick() {
                // A click also moves on to the guide screen rather than staying on the splash.
                startActivity(guideIntent);
                finish();
                Log.d(tag, "errorCode = [onAdBackPressed]");
            }
        });
        splashAd.open(false);
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAd != null) {
            splashAd.onClear();
        }
    }
}
