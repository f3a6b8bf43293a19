package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseActivity;

/**
 * 引导页: shown after the splash for a moment, then leads to the main screen.
 */
public class GuideActivity extends BaseActivity {
    private static final long GUIDE_TIME = 2000;
    private final Handler handler = new Handler();
    private final Runnable toMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(GuideActivity.this, MainFilmTabActivity.class));
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        handler.postDelayed(toMain, GUIDE_TIME);
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(toMain);
    }
}
