package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.component.utils.DisplayChecker;

/**
 * 屏幕检测: full-screen colours one after another, each advanced by the remote's OK key, then the user says
 * whether the screen showed them right; 20 points for yes, 0 for no. The "type" extra picks the colours and the
 * test: 1 dark levels and 2 bright levels (亮度), 3 colours (色彩), 4 grey levels (灰阶).
 */
public class DetectImplActivity extends BaseActivity implements View.OnClickListener {
    private static final String[][] COLORS = {
            {"#000000", "#111111", "#222222", "#333333", "#444444"},
            {"#FFFFFF", "#EEEEEE", "#DDDDDD", "#CCCCCC", "#BBBBBB"},
            {"#FF0000", "#00FF00", "#0000FF", "#00FFFF", "#FF00FF", "#FFFF00"},
            {"#000000", "#404040", "#808080", "#C0C0C0", "#FFFFFF"}};

    private View background;
    private View tipText;
    private View resultLayout;
    private String[] colors;
    private int stepIndex;
    private boolean testing = true;

    protected int getType() {
        return getIntent().getIntExtra("type", 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detect_impl;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void initViews() {
        background = findView(R.id.fl_bg_detect_impl);
        tipText = findView(R.id.tv_tip_detect_impl);
        resultLayout = findView(R.id.ll_result_detect_impl);
        findView(R.id.tv_normal_detect_impl).setOnClickListener(this);
        findView(R.id.tv_abnormal_detect_impl).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        colors = COLORS[getType() - 1];
        background.setBackgroundColor(Color.parseColor(colors[0]));
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (testing && event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            nextColor();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void nextColor() {
        stepIndex++;
        if (stepIndex < colors.length) {
            background.setBackgroundColor(Color.parseColor(colors[stepIndex]));
        } else {
            // 颜色显示完毕，选择结果
            testing = false;
            tipText.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            findView(R.id.tv_normal_detect_impl).requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        int score = v.getId() == R.id.tv_normal_detect_impl ? 20 : 0;
        int type = getType();
        if (type == 3) {
            DisplayChecker.saveColorScore(this, score);
        } else if (type == 4) {
            DisplayChecker.saveGrayScore(this, score);
        } else {
            DisplayChecker.saveLightScore(this, score);
        }
        finish();
    }
}
