/*
 * Shows the feedback advice screen in the base content area and hands every way of leaving it to
 * the shared QrCodeDialogManager singleton. The on-screen back text and the hardware back key both
 * call goBack, and onStart attaches this activity to that manager each time it becomes visible.
 */
package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.view.View;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.base.BaseActivity;
import com.braderio.t9ikandian.component.utils.QrCodeDialogManager;

public class FeedBackAdviseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_advise;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void initListeners() {
        findView(R.id.tv_advise_fg_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View getTitleBarView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_advise_fg_back:
                QrCodeDialogManager.getInstance().goBack();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        QrCodeDialogManager.getInstance().attach(this);
    }

    @Override
    public void onBackPressed() {
        QrCodeDialogManager.getInstance().goBack();
    }
}
