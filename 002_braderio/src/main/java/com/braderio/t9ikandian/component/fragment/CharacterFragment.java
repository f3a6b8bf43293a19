/*
 * Shows a memory-health screen with a score and a usage percentage, plus tiles that open tool
 * activities. On each start, and after returning from a tool started for result, it restores the
 * normal color theme, spins a ring image once, reads total and available memory, and animates both
 * numbers over 1 s. While the score drops below 90 it switches to the alert theme. Focusing a tile
 * brightens that tile's label, and clicks report a usage count before starting the tool. At data
 * setup it also creates an empty timestamp-named file and passes it to the media scanner.
 */
package com.braderio.t9ikandian.component.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.util.MemoryUtils;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.component.activity.FileManagerActivity;
import com.braderio.t9ikandian.component.activity.FlowActivity;
import com.braderio.t9ikandian.component.activity.GarbageCleanActivity;
import com.braderio.t9ikandian.component.activity.NetSpeedActivity;
import com.braderio.t9ikandian.component.activity.ScreenDetectActivity;
import com.braderio.t9ikandian.component.activity.SpeedUpActivity;
import com.braderio.t9ikandian.component.utils.percent.ProportionRelativeLayout;
import com.braderio.t9ikandian.component.view.FitTextView;
import com.braderio.t9ikandian.module.tools.component.activity.CalendarWeatherActivity;
import com.braderio.t9ikandian.tv.common.ClickCountReporter;

import java.io.File;
import java.io.IOException;

public class CharacterFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    private final String tag = "CharacterFragment";
    private ValueAnimator scoreAnimator;
    private ValueAnimator percentAnimator;
    private PercentRelativeLayout speedUpButton;
    private PercentRelativeLayout garbageButton;
    private PercentRelativeLayout netSpeedButton;
    private RelativeLayout topLayout;
    private ProportionRelativeLayout bottomLayout;
    private ImageView rotateView;
    private FitTextView scoreText;
    private View bgView;
    private FitTextView labelText1;
    private FitTextView percentText;
    private FitTextView labelText2;
    private PercentRelativeLayout flowButton;
    private PercentRelativeLayout fileButton;
    private PercentRelativeLayout screenButton;

    public static CharacterFragment newInstance() {
        return new CharacterFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.cd;
    }

    @Override
    protected void initData() {
        // Runs at data setup: creates an empty text file and asks the media scanner to index it.
        createScanFile();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start resets to the normal theme before the score animation can switch it, then
        // spins the ring and recomputes.
        applyTheme(true);
        startRotation();
        refreshProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(tag, "onActivity Result");
        // Returning from an activity started with startActivityForResult repeats the same reset,
        // spin and recompute as onStart.
        applyTheme(true);
        startRotation();
        refreshProgress();
    }

    /**
     * Maps memory usage to a score where more used memory gives a lower score. The percent is the
     * integer used*100/total. From 1 to 70 % the score is 99 minus 0.13 per point (50 % gives 99 −
     * 6 = 93). From 71 to 100 % it is 100 − 0.4 × percent (80 % gives 100 − 32 = 68). Any other
     * percent, such as 0, keeps 99.
     */
    private void refreshProgress() {
        //refresh scoreText
        long total = MemoryUtils.getTotalMemory();
        long unused = MemoryUtils.getAvailMemory(BaseApp.context);
        long used = total - unused;
        int percent = (int) (used * 100 / total);
        int value = 99;
        if (percent >= 1 && percent <= 70) {
            value = 99 - (int) (0.13 * percent);

        } else if (percent >= 71 && percent <= 100) {
            value = 100 - (int) (0.4 * percent);
        }

        // Caps the score at 99, the value the score animation starts from.
        if (value == 100) value = 99;

        animateProgress(value, percent);
    }

    /**
     * Both animators run for 1 s. A new pair is created on every refresh, and the fields keep only
     * the latest pair.
     */
    private void animateProgress(int value, int percent) {
        // Counts the score down from 99 to the target.
        scoreAnimator = ValueAnimator.ofInt(99, value);
        scoreAnimator.setDuration(1000);
        scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (scoreText != null)
                    scoreText.setText(value + "");

                // Once the animated score goes below 90, the alert theme is applied, and it is
                // reapplied on each later frame. A target of 90 or more leaves the theme that
                // onStart set.
                if (value < 90) {
                    applyTheme(false);
                }
            }
        });
        scoreAnimator.start();


        //refresh percentText
        percentAnimator = ValueAnimator.ofInt(1, percent);
        percentAnimator.setDuration(1000);
        percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (percentText != null)
                    percentText.setText(value + "%");
            }
        });
        percentAnimator.start();

    }

    private void applyTheme(boolean isNormal) {
        // Returns without changes if any themed view is not yet bound or the fragment is not
        // attached, because getResources needs an attached fragment.
        if (topLayout == null || bottomLayout == null ||
                scoreText == null || bgView == null || labelText1 == null || percentText == null || labelText2 == null||!isAdded())return;

        // true gives the normal color set; false gives the alert set chosen when the score is low.
        if(isNormal){
            topLayout.setBackgroundResource(R.drawable.ce);
            bottomLayout.setBackgroundResource(R.mipmap.bt);

            scoreText.setTextColor(getResources().getColor(R.color.ez));
            bgView.setBackgroundResource(R.mipmap.bu);
            labelText1.setTextColor(getResources().getColor(R.color.f7));
            percentText.setTextColor(getResources().getColor(R.color.f7));
            labelText2.setTextColor(getResources().getColor(R.color.ez));
        }else{
            topLayout.setBackgroundResource(R.drawable.cf);
            bottomLayout.setBackgroundResource(R.mipmap.bw);

            scoreText.setTextColor(getResources().getColor(R.color.f0));
            bgView.setBackgroundResource(R.mipmap.bx);
            labelText1.setTextColor(getResources().getColor(R.color.f2));
            percentText.setTextColor(getResources().getColor(R.color.f2));
            labelText2.setTextColor(getResources().getColor(R.color.f3));
        }

    }

    private void startRotation() {
        // One full turn about the view's center.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The set's 1 s duration applies to the rotation, which runs once without repeating. It is
        // skipped if the view is not yet bound.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.setDuration(1000);
        if (rotateView != null) {
            rotateView.startAnimation(set);
        }

    }


    /**
     * Binds the score-area views used by applyTheme and the animators, then registers this
     * fragment for focus and click events on each tile. The labels found at the end are recolored
     * by onFocusChange.
     */
    @Override
    protected void initView(View rootView) {
        rotateView = (ImageView) findView(R.id.n_);
        percentText = (FitTextView) findView(R.id.nf);
        scoreText = (FitTextView) findView(R.id.fs);
        topLayout = (RelativeLayout) findView(R.id.n7);
        bottomLayout = (ProportionRelativeLayout) findView(R.id.n9);
        bgView = findView(R.id.nc);
        labelText1 = (FitTextView) findView(R.id.ne);
        labelText2 = (FitTextView) findView(R.id.nb);

        speedUpButton = (PercentRelativeLayout) findView(R.id.n6);
        speedUpButton.setOnFocusChangeListener(this);
        speedUpButton.setOnClickListener(this);
        speedUpButton.setOnKeyListener(this);

        garbageButton = (PercentRelativeLayout) findView(R.id.ng);
        garbageButton.setOnFocusChangeListener(this);
        garbageButton.setOnClickListener(this);
        speedUpButton.setOnKeyListener(this);

        netSpeedButton = (PercentRelativeLayout) findView(R.id.ni);
        netSpeedButton.setOnFocusChangeListener(this);
        netSpeedButton.setOnClickListener(this);
        speedUpButton.setOnKeyListener(this);

        flowButton = (PercentRelativeLayout) findView(R.id.nk);
        flowButton.setOnFocusChangeListener(this);
        flowButton.setOnClickListener(this);

        fileButton = (PercentRelativeLayout) findView(R.id.nm);
        fileButton.setOnFocusChangeListener(this);
        fileButton.setOnClickListener(this);

        screenButton = (PercentRelativeLayout) findView(R.id.no);
        screenButton.setOnFocusChangeListener(this);
        screenButton.setOnClickListener(this);

        calendarButton = (PercentRelativeLayout) findView(R.id.nq);
        calendarButton.setOnFocusChangeListener(this);
        calendarButton.setOnClickListener(this);

        speedUpLabel = (FitTextView) findView(R.id.n8);
        garbageLabel = (TextView) findView(R.id.nh);
        netSpeedLabel = (TextView) findView(R.id.nj);
        flowLabel = (TextView) findView(R.id.nl);
        fileLabel = (TextView) findView(R.id.nn);
        screenLabel = (TextView) findView(R.id.np);
        calendarLabel = (TextView) findView(R.id.nr);
    }

    /**
     * Bound in initView; each label is the text of one tile, and its brightness follows that
     * tile's focus.
     */
    private PercentRelativeLayout calendarButton;
    private FitTextView speedUpLabel;
    private TextView garbageLabel;
    private TextView netSpeedLabel;
    private TextView flowLabel;
    private TextView fileLabel;
    private TextView screenLabel;
    private TextView calendarLabel;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int color;
        // A focused label uses opaque #f0f0f0; an unfocused one uses the same color with alpha
        // 0x80, roughly half transparent.
        if (hasFocus) {
            color = Color.parseColor("#f0f0f0");

        } else {

            color = Color.parseColor("#80F0F0F0");
        }
        // Each tile id maps to its own label; an unknown id changes nothing.
        switch (v.getId()) {
            case R.id.n6:
                speedUpLabel.setTextColor(color);
                break;
            case R.id.ng:
                garbageLabel.setTextColor(color);
                break;
            case R.id.ni:
                netSpeedLabel.setTextColor(color);
                break;
            case R.id.nk:
                flowLabel.setTextColor(color);
                break;
            case R.id.nm:
                fileLabel.setTextColor(color);
                break;
            case R.id.no:
                screenLabel.setTextColor(color);
                break;
            case R.id.nq:
                calendarLabel.setTextColor(color);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each tile reports its click with a label and the category "gongneng" before opening its
        // screen; the calendar tile is not reported.
        switch (v.getId()) {
            case R.id.n6:
                ClickCountReporter.reportClick("一键加速", "gongneng");

                intent.setClass(getActivity(), SpeedUpActivity.class);
                // The first three tools use request codes 1 to 3, so coming back calls
                // onActivityResult and refreshes the score.
                startActivityForResult(intent, 1);
                break;
            case R.id.ng:
                ClickCountReporter.reportClick("垃圾清理", "gongneng");

                intent.setClass(getActivity(), GarbageCleanActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.ni:
                ClickCountReporter.reportClick("网络测速", "gongneng");

                intent.setClass(getActivity(), NetSpeedActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.nk:
                ClickCountReporter.reportClick("流量监控", "gongneng");

                // The remaining tools use startActivity, so returning from them does not pass
                // through onActivityResult.
                startActivity(new Intent(getActivity(), FlowActivity.class));
                break;
            case R.id.nm:
                ClickCountReporter.reportClick("文件管理", "gongneng");

                intent.setClass(getContext(), FileManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.no:
                ClickCountReporter.reportClick("屏幕检测", "gongneng");
                intent.setClass(getContext(), ScreenDetectActivity.class);
                startActivity(intent);
                break;
            case R.id.nq:
                intent.setClass(getContext(), CalendarWeatherActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
        }
        // Always returns false, so key events are never consumed and default focus and click
        // handling continue.
        return false;
    }

    /**
     * The file name is the current time in milliseconds plus ".txt". It goes in the external
     * storage root when that is mounted, otherwise in the app's private files directory.
     */
    private void createScanFile() {
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis() + ".txt";
        } else {
            path = getActivity().getFilesDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".txt";
        }


        File file = new File(path);
        // A failed create is only logged, and the scan is requested only if the file exists.
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null && file.exists()) {

            // No MIME type is passed (null), and both scanner callbacks only log.
            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    Log.i(tag, "onMediaScannerConnected");
                }

                @Override
                public void onScanCompleted(String s, Uri uri) {
                    Log.i(tag, "onScanCompleted");
                }
            });
        }

    }
}
