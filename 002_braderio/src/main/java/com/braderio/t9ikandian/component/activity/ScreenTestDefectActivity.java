/*
 * Runs a dead-pixel test for a remote-controlled screen, driven by the Enter or D-pad center key.
 * After the start button is clicked, each Enter release steps the full-screen background through
 * solid red, blue, green, white and black. It then shows a choice of "defect", "no defect" or
 * "next". Picking a defect answer opens a result panel and passes a score to DisplayChecker. The
 * testing flag and stepIndex are shared between dispatchKeyEvent, advanceStep and onClick. testing
 * decides whether a key release advances the sequence or is dispatched normally.
 */
package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.percent.PercentRelativeLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.component.utils.DisplayChecker;

public class ScreenTestDefectActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * True only while the colour screens are showing. While it is true, Enter and center key
     * releases are taken by dispatchKeyEvent instead of reaching the focused view.
     */
    private boolean testing = false;
    /**
     * Holds -1 before a run; advanceStep increments before switching, so the first call lands on
     * step 0 (red).
     */
    int stepIndex = -1;

    private PercentRelativeLayout introLayout;//介绍布局

    private RelativeLayout closeButtonLayout;//返回按钮父布局
    private PercentRelativeLayout testBackground;//测试背景
    private TextView startButton;//开始测试
    private PercentRelativeLayout optionsLayout;//选项布局
    private TextView noDefectOption;//无坏点
    private TextView defectOption;//有坏点
    private TextView nextOption;//下一步
    private PercentRelativeLayout resultLayout;//结果布局
    private ImageView resultIcon;//结果图标
    private TextView resultTitle;//结果标题
    private TextView resultSubtitle;//结果描述
    private TextView finishButton;//完成测试
    private TextView restartButton;//重新测试

    @Override
    protected int getLayoutId() {
        return R.layout.a6;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initViews() {
        closeButtonLayout = (RelativeLayout) findView(R.id.cu);
        closeButtonLayout.setOnClickListener(this);
        testBackground = (PercentRelativeLayout) findView(R.id.ct);

        introLayout = (PercentRelativeLayout) findView(R.id.cx);

        startButton = (TextView) findView(R.id.d4);
        // Starting with focus here lets the first Enter press on the remote click the start
        // button.
        startButton.requestFocus();
        startButton.setOnClickListener(this);

        optionsLayout = (PercentRelativeLayout) findView(R.id.d5);
        noDefectOption = (TextView) findView(R.id.d7);
        defectOption = (TextView) findView(R.id.d8);
        nextOption = (TextView) findView(R.id.d9);

        noDefectOption.setOnClickListener(this);
        defectOption.setOnClickListener(this);
        nextOption.setOnClickListener(this);

        noDefectOption.setOnFocusChangeListener(this);
        defectOption.setOnFocusChangeListener(this);
        nextOption.setOnFocusChangeListener(this);

        resultLayout = (PercentRelativeLayout) findView(R.id.d_);
        resultIcon = (ImageView) findView(R.id.da);
        resultTitle = (TextView) findView(R.id.db);
        resultSubtitle = (TextView) findView(R.id.dc);
        finishButton = (TextView) findView(R.id.dd);
        restartButton = (TextView) findView(R.id.de);

        finishButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        finishButton.setOnFocusChangeListener(this);
        restartButton.setOnFocusChangeListener(this);
    }

    @Override
    protected void initData() {
        introLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int keyId = event.getKeyCode();
        int action = event.getAction();
        // Only key-up events count, so one press advances one step. Because testing is still false
        // when the start button is released, that release goes to super and becomes a click, which
        // then sets testing and shows red.
        if ((action == KeyEvent.ACTION_UP) && (keyId == KeyEvent.KEYCODE_ENTER || keyId == KeyEvent.KEYCODE_DPAD_CENTER) && testing) {
            advanceStep();
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Steps 0 to 5 are one pass. Step 5 clears testing, so later key releases reach the focused
     * option instead of calling this again. A new pass needs stepIndex reset to -1 first.
     */
    private void advanceStep() {
        stepIndex++;
        switch (stepIndex) {
            case 0:// 红色背景
                testBackground.setBackgroundColor(Color.parseColor("#FF0000"));
                // Hides the close button, intro, options and result so the colour fills the whole
                // screen. Later colour steps only swap the colour because these stay hidden.
                closeButtonLayout.setVisibility(View.GONE);
                introLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                break;
            case 1:// 蓝色背景
                testBackground.setBackgroundColor(Color.parseColor("#0000FF"));
                break;
            case 2:// 绿色背景
                testBackground.setBackgroundColor(Color.parseColor("#00FF00"));
                break;
            case 3:// 白色背景
                testBackground.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case 4:// 黑色背景
                testBackground.setBackgroundColor(Color.parseColor("#000000"));
                break;
            case 5:// 显示选项列表
                optionsLayout.setVisibility(View.VISIBLE);

                // Swaps the flat test colour for a drawable before the options appear over it.
                testBackground.setBackgroundResource(R.drawable.cu);
                // Ending the key capture here hands Enter back to normal dispatch, so the option
                // focused on the next line can be clicked.
                testing = false;

                noDefectOption.requestFocus();
                break;
        }
    }

    @Override
    protected View getHeaderView() {
        return null;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cu:
                finish();
                break;
            // The start button, "next" and "test again" all do the same reset: turn capture on,
            // rewind stepIndex to -1 and show step 0.
            case R.id.d4:// 开始测试
                testing = true;
                stepIndex = -1;
                advanceStep();
                break;
            case R.id.d7:// 无坏点
                showResult(true);
                break;
            case R.id.d8:// 有坏点
                showResult(false);
                break;
            case R.id.d9:// 下一步
                testing = true;
                stepIndex = -1;
                advanceStep();
                break;
            case R.id.de:// 再次测试
                testing = true;
                stepIndex = -1;
                advanceStep();
                break;
            case R.id.dd:// 完成
                finish();
                break;
        }
    }

    /**
     * 显示测试结果
     *
     * @param noDefect 是否无坏点
     */
    private void showResult(boolean noDefect) {
        optionsLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Moves focus to the finish button so the remote can act on the result panel right away.
        finishButton.requestFocus();
        if (noDefect) {
            resultIcon.setImageResource(R.mipmap.cj);
            resultTitle.setText("无坏点");
            resultSubtitle.setText("纯一不杂");
            resultSubtitle.setTextColor(Color.parseColor("#03dd9d"));
            // A pass records 20 and a failure records 0 through DisplayChecker.
            DisplayChecker.recordScore(this, 20);
        } else {
            resultIcon.setImageResource(R.mipmap.ci);
            resultTitle.setText("有坏点");
            resultSubtitle.setText("白璧青蝇");
            resultSubtitle.setTextColor(Color.parseColor("#e1892a"));
            DisplayChecker.recordScore(this, 0);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // When focused, both colour choices are opaque F0F0F0. When not focused, the three options
        // drop to alpha 0x4D and the finish and restart buttons drop to alpha 0x80, so focus stays
        // visible on each panel.
        int normalColor = 0;
        int focusColor = 0;
        if (hasFocus) {
            focusColor = normalColor = Color.parseColor("#F0F0F0");
        } else {
            focusColor = Color.parseColor("#80F0F0F0");
            normalColor = Color.parseColor("#4DF0F0F0");
        }
        switch (view.getId()) {
            case R.id.d7:// 无坏点
                noDefectOption.setTextColor(normalColor);
                break;
            case R.id.d8:// 有坏点
                defectOption.setTextColor(normalColor);
                break;
            case R.id.d9:// 下一步
                nextOption.setTextColor(normalColor);
                break;
            case R.id.dd:// 完成
                finishButton.setTextColor(focusColor);
                break;
            case R.id.de:// 再次测试
                restartButton.setTextColor(focusColor);
                break;
        }
    }
}
