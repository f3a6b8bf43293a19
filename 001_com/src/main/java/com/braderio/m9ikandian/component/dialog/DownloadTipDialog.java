/*
 * Shows a waiting dialog whose tip text changes every three seconds. A Handler-posted Runnable
 * reposts itself while running is true, and onDestroy clears that flag to end the chain. When the
 * current box reports id 2, the rotation replaces the last tip with a fixed install notice and
 * shows a second icon in place of the animated wait icon. The OK button only dismisses the dialog.
 */
package com.braderio.m9ikandian.component.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.zsdgan.fjpsghish.R;

public class DownloadTipDialog extends BaseDialog implements View.OnClickListener {

    private Handler mHandler = new Handler();
    private String[] tipMessages = {
            "播放准备中，稍后请在电视上观看哦~",
            "再等等，还差一点就能在电视上观看",
    };
    private TextView tipText;
    private int mNumber = 0;
    private final int DELAY_MILLIS = 3000;//每隔3秒切换一次提示
    private boolean running;
    private boolean isSpecialBox;
    private ImageView waitIcon;
    private ImageView yunosIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_download_tip;
    }

    @Override
    protected void initViews() {
        findView(R.id.tv_ok_download_tip_dialog).setOnClickListener(this);
        waitIcon = (ImageView) findView(R.id.iv_wait_download_tip_dialog);
        yunosIcon = (ImageView) findView(R.id.iv_yunos_download_tip_dialog);
        waitIcon.setVisibility(View.VISIBLE);
        yunosIcon.setVisibility(View.GONE);
        tipText = (TextView) findView(R.id.tv_info_download_tip_dialog);
        tipText.setText(tipMessages[0]);
    }

    @Override
    protected void initData() {
        // Requires BoxManager.currentBox to be set by the time the dialog initialises its data.
        isSpecialBox = BoxManager.currentBox.getBoxId() == 2;
        // initViews must have run first, because waitIcon is assigned there; its background must
        // be an AnimationDrawable or the cast throws.
        AnimationDrawable waitDrawable = (AnimationDrawable) waitIcon.getBackground();
        waitDrawable.start();
        final int messageCount = tipMessages.length;
        running = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String message = null;
                if (isSpecialBox) {
                    // With two messages, mNumber runs 1, 2, 3 and so on, so index alternates 1, 0,
                    // 1, 0. Index 1 equals messageCount - 1 and shows the install notice; index 0
                    // restores the first tip and the wait icon.
                    int index = ++mNumber % messageCount;
                    if (index == messageCount - 1) {
                        waitIcon.setVisibility(View.GONE);
                        yunosIcon.setVisibility(View.VISIBLE);
                        message = "安装时“安全风险”为正常提示，请点击【继续安装】即可";
                    } else {
                        waitIcon.setVisibility(View.VISIBLE);
                        yunosIcon.setVisibility(View.GONE);
                        message = tipMessages[index];
                    }
                } else {
                    message = tipMessages[++mNumber % messageCount];
                }
                tipText.setText(message);
                // The flag is checked only here, so a run already queued when onDestroy clears it
                // still executes once and then stops reposting.
                if (running) {
                    mHandler.postDelayed(this, DELAY_MILLIS);
                }
            }
        }, DELAY_MILLIS);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }
}
