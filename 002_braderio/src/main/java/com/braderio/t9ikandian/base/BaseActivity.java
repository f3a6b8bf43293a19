package com.braderio.t9ikandian.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the TV screens: sets the layout, hands over the intent, then lets the subclass find its
 * views and load its data. A header view, when the subclass gives one, goes on top of the content.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        setContentView(getLayoutId());
        BaseApp.setCurrentActivity(this);
        handleIntent(getIntent());
        View header = getHeaderView();
        if (header != null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(header);
        }
        initViews();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void handleIntent(Intent intent);

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract View getHeaderView();

    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BaseApp.getCurrentActivity() == this) {
            BaseApp.clearCurrentActivity();
        }
    }
}
