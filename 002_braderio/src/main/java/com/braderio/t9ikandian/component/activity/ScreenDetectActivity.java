/*
 * Lists five screen tests with their stored results and a total score. Clicking an item reports
 * the click and opens that test's activity. Every onResume, including the return from a test, runs
 * refreshResults, which reads the five scores from DisplayChecker on a new background thread and
 * then posts the display update to the UI thread. For each test, -1 and 0 show fixed strings. Any
 * other value either adds a flat 20 points (defect, gray, light) or adds its own value and shows
 * it with "分" (ghost, color).
 */
package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.component.utils.DisplayChecker;
import com.braderio.t9ikandian.component.view.AutoTextView;
import com.braderio.t9ikandian.tv.common.ClickCountReporter;

public class ScreenDetectActivity extends BaseActivity implements View.OnClickListener {
    private AutoTextView scoreText;

    private TextView defectLabel;
    private TextView ghostLabel;
    private TextView colorLabel;
    private TextView grayLabel;
    private TextView lightLabel;

    private LinearLayout screenItem;
    private LinearLayout lightItem;
    private LinearLayout colorItem;
    private LinearLayout ghostItem;
    private LinearLayout grayItem;

    /**
     * Each result stays -1 until the first refresh stores it; the fields are written only inside
     * the UI-thread runnable.
     */
    private int defectResult = -1;
    private int colorResult = -1;
    private int grayResult = -1;
    private int lightResult = -1;
    private int ghostResult = -1;

    /**
     * Rebuilt from zero on every refresh, so returning to the screen several times never adds the
     * same score twice.
     */
    private int totalScore = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.b0;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initViews() {
        grayItem = (LinearLayout) findView(R.id.jw);
        screenItem = (LinearLayout) findView(R.id.ju);
        lightItem = (LinearLayout) findView(R.id.jx);
        colorItem = (LinearLayout) findView(R.id.jv);
        ghostItem = (LinearLayout) findView(R.id.jy);

        scoreText = (AutoTextView) findView(R.id.jo);

        defectLabel = (TextView) findView(R.id.jp);
        colorLabel = (TextView) findView(R.id.jr);
        grayLabel = (TextView) findView(R.id.js);
        lightLabel = (TextView) findView(R.id.jt);
        ghostLabel = (TextView) findView(R.id.jq);


        screenItem.setOnClickListener(this);
        lightItem.setOnClickListener(this);
        colorItem.setOnClickListener(this);
        ghostItem.setOnClickListener(this);
        grayItem.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Runs on each return to this screen, so a test that just finished shows its result here. A
     * new thread is started each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshResults();
            }
        }).start();
    }

    private void refreshResults() {
        // The scores are read here on the worker thread, and the UI runnable stores them and
        // adds up the total from zero.
        final int defect = DisplayChecker.getDefectScore(this);
        final int color = DisplayChecker.getColorScore(this);
        final int gray = DisplayChecker.getGrayScore(this);
        final int light = DisplayChecker.getLightScore(this);
        final int ghost = DisplayChecker.getGhostScore(this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                defectResult = defect;
                colorResult = color;
                grayResult = gray;
                lightResult = light;
                ghostResult = ghost;
                totalScore = 0;
                // Example: defect 1, ghost 15, color 18, gray -1, light 0 gives 20 + 15 + 18 = 53,
                // with gray and light showing their fixed strings.
                if (defectResult == -1) {
                    defectLabel.setText(R.string.e_);
                } else if (defectResult == 0) {
                    defectLabel.setText(R.string.ed);
                } else {
                    defectLabel.setText(R.string.dv);
                    totalScore += 20;
                }

                if (ghostResult == -1) {
                    ghostLabel.setText(R.string.e_);
                } else if (ghostResult == 0) {
                    ghostLabel.setText(R.string.ed);
                } else {
                    // Ghost and color show their raw value with "分" and add that same value to the
                    // total, unlike the flat 20 for the other three.
                    ghostLabel.setText(ghostResult + "分");
                    totalScore += ghostResult;
                }

                if (colorResult == -1) {
                    colorLabel.setText(R.string.e_);
                } else if (colorResult == 0) {
                    colorLabel.setText(R.string.ed);
                } else {
                    colorLabel.setText(colorResult + "分");
                    totalScore += colorResult;
                }

                if (grayResult == -1) {
                    grayLabel.setText(R.string.e_);
                } else if (grayResult == 0) {
                    grayLabel.setText(R.string.ed);
                } else {
                    grayLabel.setText(R.string.dv);
                    totalScore += 20;
                }

                if (lightResult == -1) {
                    lightLabel.setText(R.string.e_);
                } else if (lightResult == 0) {
                    lightLabel.setText(R.string.ed);
                } else {
                    lightLabel.setText(R.string.dv);
                    totalScore += 20;
                }

                scoreText.setText("" + totalScore);
            }
        });
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each branch reports the click with its item's string resource and the fixed tag
        // "gongneng" before opening the test. This activity is not finished, so returning to it
        // triggers onResume and a refresh.
        switch (v.getId()) {
            case R.id.ju:
                ClickCountReporter.reportClick(getString(R.string.dk), "gongneng");
                startActivity(new Intent(this, ScreenTestDefectActivity.class));
                break;

            case R.id.jv:
                ClickCountReporter.reportClick(getString(R.string.dl), "gongneng");
                startActivity(new Intent(this, ColorDetectActivity.class));
                break;

            case R.id.jw:
                ClickCountReporter.reportClick(getString(R.string.dw), "gongneng");
                startActivity(new Intent(this, GrayDetectActivity.class));
                break;

            case R.id.jx:
                ClickCountReporter.reportClick(getString(R.string.e3), "gongneng");
                startActivity(new Intent(this, LightRealDetectActivity.class));
                break;

            case R.id.jy:
                ClickCountReporter.reportClick(getString(R.string.ec), "gongneng");
                startActivity(new Intent(this, GhostInspectionActivity.class));
                break;
        }
    }
}
