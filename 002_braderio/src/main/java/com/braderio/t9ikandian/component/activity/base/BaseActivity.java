/*
 * Base for the app's activities. onCreate sets a shared layout with two view stubs, inflates the
 * subclass layout into the content stub, and calls the subclass hooks in a fixed order:
 * handleIntent, initListeners, initData. It then adds a title bar only when getTitleBarView
 * returns a view. It registers itself as TvServiceApp's current activity on create and clears that
 * on destroy.
 */
package com.braderio.t9ikandian.component.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.application.TvServiceApp;

public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = "BaseActivity";
    protected Bundle savedState;
    protected ViewStub titleBarStub;
    protected ViewStub contentStub;
    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        setContentView(R.layout.activity_base);
        TvServiceApp.setCurrentActivity(this);
        // handleIntent runs before any views are inflated, so it must not touch views.
        handleIntent(getIntent());
        initViews();
        initData();
        attachTitleBarView();
    }

    protected void initViews() {
        titleBarStub = (ViewStub) findView(R.id.vb_titlebar_base_ac);
        contentStub = (ViewStub) findView(R.id.vb_content_base_ac);
        contentStub.setLayoutResource(getLayoutId());
        contentView = contentStub.inflate();
        // Listeners are wired here, right after the content is inflated, so findView inside
        // initListeners finds the subclass views.
        initListeners();
    }

    protected abstract int getLayoutId();

    private void attachTitleBarView() {
        View view = getTitleBarView();
        if (view != null) {
            RelativeLayout root = (RelativeLayout) titleBarStub.inflate();
            root.addView(view);
        }
    }

    protected <T extends View> T findView(int id) {
        return (T)findViewById(id);
    }

    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract void handleIntent(Intent intent);

    protected abstract View getTitleBarView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TvServiceApp.clearCurrentActivity();
    }
}
