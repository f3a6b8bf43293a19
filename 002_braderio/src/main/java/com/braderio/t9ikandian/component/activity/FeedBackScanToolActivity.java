/*
 * Lets the user pick one of six options, records the pick and moves on to the advice screen. The
 * six clickable layouts share one click handler, and each calls setFeedback on the
 * QrCodeDialogManager singleton with its own label and the same second string. Each then hides the
 * manager and starts FeedBackAdviseActivity. onStart gives focus to the first option and attaches
 * this activity to the same manager.
 */
package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.support.percent.PercentRelativeLayout;
import android.view.View;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.base.BaseActivity;
import com.braderio.t9ikandian.component.utils.QrCodeDialogManager;

public class FeedBackScanToolActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept only so onStart can give it focus; it is assigned in initListeners, which BaseActivity
     * runs from onCreate before onStart.
     */
    private PercentRelativeLayout wechatLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_scan_tool;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initListeners() {
        wechatLayout = (PercentRelativeLayout) findView(R.id.prlt_wechat);
        findView(R.id.prlt_wechat).setOnClickListener(this);
        findView(R.id.prlt_qq).setOnClickListener(this);
        findView(R.id.prlt_aili).setOnClickListener(this);
        findView(R.id.prlt_browser).setOnClickListener(this);
        findView(R.id.prlt_market).setOnClickListener(this);
        findView(R.id.prlt_other).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting focus on every start puts focus back on this option whenever the screen is
        // shown again, not only the first time.
        wechatLayout.requestFocus();
        QrCodeDialogManager.getInstance().attach(this);
    }

    @Override
    protected View getTitleBarView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cases differ only in the label passed as the second argument. The order
            // setFeedback, hide, startActivity is the same in all six, so a new option should
            // repeat all three steps in that order.
            case R.id.prlt_wechat:
                QrCodeDialogManager.getInstance().setFeedback(null, "微信", "扫描反馈");
                QrCodeDialogManager.getInstance().hide();
                startActivity(new Intent(FeedBackScanToolActivity.this, FeedBackAdviseActivity.class));
                break;
            case R.id.prlt_qq:
                QrCodeDialogManager.getInstance().setFeedback(null, "qq", "扫描反馈");
                QrCodeDialogManager.getInstance().hide();
                startActivity(new Intent(FeedBackScanToolActivity.this, FeedBackAdviseActivity.class));
                break;
            case R.id.prlt_aili:
                QrCodeDialogManager.getInstance().setFeedback(null, "支付宝", "扫描反馈");
                QrCodeDialogManager.getInstance().hide();
                startActivity(new Intent(FeedBackScanToolActivity.this, FeedBackAdviseActivity.class));
                break;
            case R.id.prlt_browser:
                QrCodeDialogManager.getInstance().setFeedback(null, "浏览器", "扫描反馈");
                QrCodeDialogManager.getInstance().hide();
                startActivity(new Intent(FeedBackScanToolActivity.this, FeedBackAdviseActivity.class));
                break;
            case R.id.prlt_market:
                QrCodeDialogManager.getInstance().setFeedback(null, "应用市场", "扫描反馈");
                QrCodeDialogManager.getInstance().hide();
                startActivity(new Intent(FeedBackScanToolActivity.this, FeedBackAdviseActivity.class));
                break;
            case R.id.prlt_other:
                QrCodeDialogManager.getInstance().setFeedback(null, "其他", "扫描反馈");
                QrCodeDialogManager.getInstance().hide();
                startActivity(new Intent(FeedBackScanToolActivity.this, FeedBackAdviseActivity.class));
                break;
        }
    }
}
