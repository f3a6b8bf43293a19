/*
 * Animates a one-tap speed-up. A worker thread lists running processes and streams each one into a
 * RecyclerView. It then measures memory use before and after a clean and reveals a result panel.
 * Flow: initData starts the scan on a single-thread executor and starts radar and meteor effects.
 * The scan listener feeds items to the UI thread. When the listener reports the scan is finished,
 * it calls computeCleanResult. That method posts showCleanResult through the handler, which fades
 * out the scan visuals and brings in the coloured background and the result card. The active flag
 * stops late callbacks after onDestroy, and scanning decides what the clean button does.
 */
package com.braderio.t9ikandian.component.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.util.AppUtil;
import com.braderio.t9ikandian.util.DimensionUtil;
import com.braderio.t9ikandian.util.MemoryUtils;
import com.braderio.t9ikandian.util.CleanResultHelper;
import com.braderio.t9ikandian.util.model.CleanResult;
import com.braderio.t9ikandian.process.RunningAppInfo;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.component.adapter.ProcessAdapter;
import com.braderio.t9ikandian.component.utils.percent.ProportionImageView;
import com.braderio.t9ikandian.component.view.NewFitTextView;
import com.braderio.t9ikandian.component.view.NewMeteorView;
import com.braderio.t9ikandian.tv.network.packet.CleanPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一键加速界面
 */
public class SpeedUpActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView titleText;//一键加速标题
    private ImageView iconImage;//被加速标志
    private PercentRelativeLayout cleanButton;//清理按钮布局
    private NewFitTextView statusText;//扫描状态
    private TextView resultTitle;//结果标题
    private TextView resultSubtitle;//结果描述
    private PercentRelativeLayout resultPanel;//结果面板
    private PercentRelativeLayout overlayLayout;//重叠图片层
    private RecyclerView processList;//进程列表
    private RelativeLayout closeButtonLayout;//返回按钮父布局

    private RelativeLayout backgroundLayout;//背景
    private ProportionImageView radarImage;//雷达图片
    private ProportionImageView scanImage;//雷达扫描图片
    private NewMeteorView meteorView;//流星

    private LinearLayoutManager layoutManager;
    private Handler handler;
    private ValueAnimator introAnimator;
    private ValueAnimator resultAnimator;//结果面板动画
    private List<RunningAppInfo> processItems;//当前进程集合
    private ProcessAdapter processAdapter;//进程列表适配器

    /**
     * Stays true until showCleanResult runs. Until then the clean button only shows a toast; after
     * that it closes the screen.
     */
    private boolean scanning = true;
    /**
     * Cleared in onDestroy so scan callbacks that arrive after teardown leave the views alone.
     */
    private boolean active = true;
    private ScaleAnimation scaleAnimation;
    private AlphaAnimation alphaAnimation;
    private AnimationSet animationSet;
    private ExecutorService executor;

    /**
     * Both percentages are whole numbers from 0 to 100, set in computeCleanResult.
     */
    private int percentBefore;//清理前内存使用百分比
    private int percentAfter;//清理后内存使用百分比

    /**
     * 进程扫描监听
     */
    private AppUtil.ProcessCollectorCallback scanListener = new AppUtil.ProcessCollectorCallback() {
        // The scan is started from the executor thread, so each item is handed to the UI thread
        // before the list and adapter are changed. Null items are dropped.
        @Override
        public void onProcess(final RunningAppInfo processItem) {
            if (active && processItem != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processItems.add(processItem);
                        processAdapter.notifyDataSetChanged();
                        if (processItems != null) {
                            // The item was just added, so size minus 1 is at least 0 and points at
                            // the newest row.
                            processList.smoothScrollToPosition(processItems.size() - 1);
                        }
                    }
                });
            }
        }

        @Override
        public void onFinished() {
            // Moves straight into measuring and cleaning on the thread that delivered the
            // callback, unless the activity is already destroyed.
            if (active) {
                computeCleanResult();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.bb;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findView(R.id.cw);
        iconImage = (ImageView) findView(R.id.cv);
        cleanButton = (PercentRelativeLayout) findView(R.id.fv);
        statusText = (NewFitTextView) findView(R.id.kx);
        resultTitle = (TextView) findView(R.id.fs);
        resultSubtitle = (TextView) findView(R.id.ft);
        resultPanel = (PercentRelativeLayout) findView(R.id.l0);
        overlayLayout = (PercentRelativeLayout) findView(R.id.kv);
        processList = (RecyclerView) findView(R.id.kz);
        closeButtonLayout = (RelativeLayout) findView(R.id.cu);
        closeButtonLayout.setOnClickListener(this);

        cleanButton.setOnClickListener(this);
        cleanButton.setOnFocusChangeListener(this);

        radarImage = (ProportionImageView) findView(R.id.ku);
        scanImage = (ProportionImageView) findView(R.id.kt);
        meteorView = (NewMeteorView) findView(R.id.ks);
        backgroundLayout = (RelativeLayout) findView(R.id.kr);

    }

    @Override
    protected void initData() {
        // The no-argument Handler binds to the looper of the thread running initData. Runnables
        // that computeCleanResult posts from the worker therefore run on that thread.
        handler = new Handler();
        // The list and adapter are created before the executor starts, because the scan callbacks
        // write into them.
        processItems = new ArrayList<>();
        initAnimations();

        layoutManager = new LinearLayoutManager(this);
        processList.setLayoutManager(layoutManager);
        processAdapter = new ProcessAdapter(this, processItems);
        processAdapter.onAttachedToRecyclerView(processList);
        processList.setAdapter(processAdapter);
        // A single worker runs the whole scan off the main thread. onDestroy calls shutdownNow on
        // it.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
        startRadarAnimation();
        // The meteor effect starts one second after the radar, so the two entrances are staggered.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                meteorView.setVisibility(View.VISIBLE);
                meteorView.setRunning(true);
            }
        }, 1000);
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // Runs on the executor thread. The overlay fade-in is sent to the UI thread, and the
        // process collection blocks this worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animateOverlayAlpha(0f, 1f);
            }
        });
        AppUtil.collectRunningApps(this, scanListener);
    }

    /**
     * 重叠图层透明度动画
     */
    private void animateOverlayAlpha(float from, float to) {
        overlayLayout.setVisibility(View.VISIBLE);
        // A new animator is assigned on each call, so introAnimator always holds the latest fade.
        // It is 0→1 at scan start and 1→0 when animationSet ends.
        introAnimator = ValueAnimator.ofFloat(from, to);
        introAnimator.setDuration(1000);
        introAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                overlayLayout.setAlpha(ratio);
            }
        });
        introAnimator.start();
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (scanListener != null) {
            scanListener = null;
        }
        if (executor != null) {
            // shutdownNow interrupts the running scan task and drops any queued ones.
            executor.shutdownNow();
        }
        if (meteorView != null) {
            meteorView.release();
        }
        if (handler != null) {
            // Passing null removes every pending runnable and message, including delayed result
            // and animation steps.
            handler.removeCallbacksAndMessages(null);
        }
        active = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cu:// 返回
                finish();
                break;
            case R.id.fv:// 清理
                if (scanning) {
                    Toast.makeText(this, "一键加速中...", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 启动雷达扫描动画
     */
    private void startRadarAnimation() {
        radarImage.setVisibility(View.VISIBLE);
        scanImage.setVisibility(View.VISIBLE);
        // The scan image fades in from 0.1 to full opacity over 500 ms. Once that ends it slides
        // down 20 dp over 1500 ms, while the radar rises 100 dp over 1000 ms from the start.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(500);
        scanImage.startAnimation(alphaAnimation);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator scanImageAnimator = ObjectAnimator.ofFloat(scanImage, "translationY", 0, DimensionUtil.dpToPx(SpeedUpActivity.this, 20));
                scanImageAnimator.setDuration(1500);
                scanImageAnimator.start();
            }
        }, 500);

        ObjectAnimator radarImageAnimator = ObjectAnimator.ofFloat(radarImage, "translationY", 0, -DimensionUtil.dpToPx(this, 100));
        radarImageAnimator.setDuration(1000);
        radarImageAnimator.start();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    /**
     * 扫描icon消失
     */
    private void fadeOutScanViews(final long delay) {
        // Moves the radar from wherever it is now to minus the background height, so it leaves
        // through the top whatever its earlier offset.
        ObjectAnimator radarImageAnimator = ObjectAnimator.ofFloat(radarImage, "translationY", radarImage.getTranslationY(), -backgroundLayout.getMeasuredHeight());
        radarImageAnimator.setDuration(1000);
        radarImageAnimator.start();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the 1000 ms fade ends, both scan images are removed from layout and the
                // meteors are stopped and hidden.
                radarImage.setVisibility(View.GONE);
                scanImage.setVisibility(View.GONE);
                meteorView.setRunning(false);
                meteorView.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scanImage.startAnimation(alphaAnimation);
    }

    /**
     * 获得应用清理结果
     */
    private void computeCleanResult() {
        long availMemoryLast = 0;
        long availMemory =0;
        long totalMemory = MemoryUtils.getTotalMemory();
        availMemoryLast = MemoryUtils.getAvailMemory(this);
        // Worked example: total 2000 and available 500 before the clean gives (1500 × 100) / 2000
        // = 75. With 700 available afterwards the result is 65. Multiplying before dividing keeps
        // the integer maths from rounding to 0.
        percentBefore = (int) ((totalMemory - availMemoryLast) * 100 / totalMemory);
        MemoryUtils.cleanMemory(this);
        availMemory = MemoryUtils.getAvailMemory(this);
        percentAfter = (int) ((totalMemory - availMemory) * 100 / totalMemory);
        CleanPacket packet = new CleanPacket();
        // A drop of 2 or more points is reported as is. A drop of 1 point or less, or a rise, is
        // reported as 0. In the example, 75 − 65 = 10 is kept.
        if (percentBefore - percentAfter > 1) {
            packet.setCleanedPercent(percentBefore - percentAfter);// 内存优化百分比
        } else {
            packet.setCleanedPercent(0);
        }
        // Freed memory is clamped at 0, so a clean that ends with less free memory still reports
        // nothing freed. In the example it reports 700 − 500 = 200.
        long res = availMemory - availMemoryLast >= 0 ? availMemory - availMemoryLast : 0;
        Log.i("availMemory", "availMemory=" + availMemory + " availMemoryLast=" + availMemoryLast + "  res=" + res);
        // computeCleanResult runs on the thread that delivered onFinished, so the status text
        // change is sent to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(getString(R.string.ej));
            }
        });
        final long finalRes = res;
        // The completed status stays on screen for one second before the result sequence starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCleanResult(finalRes);
            }
        }, 1000);
    }

    /**
     * 显示清理结果
     *
     * @param res 释放的内存
     */
    private void showCleanResult(final long res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first, so the clean button switches from the toast to closing the screen
                // as the results begin.
                scanning = false;
                //雷达icon淡出
                fadeOutScanViews(res);

                fadeOutOverlay();
                // The background colour and result card start 300 ms after the scan visuals and
                // overlay begin fading.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //背景颜色渐变
                        animateBackgroundColor();
                        showResultCard(res);
                    }
                }, 300);
            }
        });
    }

    /**
     * Builds a combined shrink-to-center and fade-to-0.1 set lasting 1000 ms. When it ends, the
     * overlay fades back out and the process list is emptied.
     */
    private void initAnimations() {
        scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        alphaAnimation = new AlphaAnimation(1f, 0.1f);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(1000);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateOverlayAlpha(1f, 0f);
                processItems.clear();
                processAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * 显示结果面板
     *
     * @param res 释放的内存
     */
    private void showResultCard(final long res) {
        final CleanResult cleanResult = CleanResultHelper.getCleanResult(res);
        // If the helper returns null, the panel keeps whatever title and description the layout
        // already has.
        if (cleanResult != null) {
            resultTitle.setText(cleanResult.getTitle());
            resultSubtitle.setText(cleanResult.getDescription());
        }
        resultPanel.setVisibility(View.VISIBLE);
        resultAnimator = ValueAnimator.ofFloat(0, 1f);
        resultAnimator.setDuration(1000);
        resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                resultPanel.setAlpha(ratio);
                resultPanel.setScaleX(ratio);
                resultPanel.setScaleY(ratio);

                // The last frame of the 0→1 animation has ratio exactly 1. Focus moves to the
                // clean button only once the panel is fully scaled in.
                if (ratio == 1) {
                    cleanButton.requestFocus();
                }
            }
        });
        resultAnimator.start();
    }

    /**
     * 背景色渐变
     */
    private void animateBackgroundColor() {
        // The title colour and icon change 1500 ms in, partway through the 2000 ms background
        // fade.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleText.setTextColor(getResources().getColor(R.color.f4));
                iconImage.setBackgroundResource(R.mipmap.a8);
            }
        }, 1500);
        // The alpha rises from 0 to 255 over a fixed RGB of 26, 40, 73, fading the background
        // colour in from transparent.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int ratio = (int) animation.getAnimatedValue();
                backgroundLayout.setBackgroundColor(Color.argb(ratio, 26, 40, 73));
            }
        });
        valueAnimator.start();
    }

    private void fadeOutOverlay() {
        // Shrinks and fades the overlay together from full size and opacity down to 0 over 1000
        // ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0f);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                overlayLayout.setAlpha(ratio);
                overlayLayout.setScaleX(ratio);
                overlayLayout.setScaleY(ratio);
            }
        });
        valueAnimator.start();
    }
}
