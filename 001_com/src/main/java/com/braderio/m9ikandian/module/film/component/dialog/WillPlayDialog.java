/*
 * Shows a non-cancelable bottom dialog that announces which player app will handle playback, with
 * its name and logo, then closes itself after a two-second countdown drawn as a number and a
 * progress bar. showWithResult looks up app details by the result's package name and stores the
 * result; if views already exist it fills them at once, otherwise initData does so when the dialog
 * is built. initData also starts the countdown, whose last tick calls dismiss, and dismiss may
 * post a follow-up that opens the control screen.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.base.entity.MyAppInfo;
import com.braderio.m9ikandian.model.connect.AppInfoRegistry;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.module.film.R;

public class WillPlayDialog extends BaseBottomDialog {
    private TextView titleView;
    private TextView appNameView;
    private ImageView logoView;
    private TextView countdownView;//显示倒计时的数字
    private ProgressBar progressBar;

    private boolean viewsReady;
    /**
     * Null when the registry has no entry for the package, in which case the launcher icon is
     * shown as the logo.
     */
    private AppInfoRegistry.AppInfo appInfo;

    private int mNumber;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by dismiss so a queued countdown tick stops rescheduling.
     */
    private boolean countingDown;
    /**
     * 200 ticks of 10 ms, about two seconds, shown as 2, 1, then 0.
     */
    private final int progressMax = 200;//每次显示进度值总值
    private PlayResultResp playResult;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches are ignored; the countdown or an explicit dismiss()
        // closes the dialog.
        setCancelable(false);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_will_play;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title_will_play_dialog);
        appNameView = (TextView) findView(R.id.tv_app_name_will_play_dialog);
        logoView = (ImageView) findView(R.id.iv_logo_will_play_dialog);
        countdownView = (TextView) findView(R.id.tv_time_will_play_dialog);
        progressBar = (ProgressBar) findView(R.id.pb_miss_will_play_dialog);
        progressBar.setMax(progressMax);
        viewsReady = true;
    }

    @Override
    protected void initData() {

        // Placeholder result so the title, name and dismiss() have something to read when
        // showWithResult was not used.
        if (playResult == null) {
            playResult = new PlayResultResp();
            playResult.setAppName("播放器");
            playResult.setAppId("123");
        }
        // Uses the result's app name; showWithResult uses the registry's name instead when views
        // are already bound.
        titleView.setText(String.format("正在安排%s为您服务",
                playResult.getAppName()));
        appNameView.setText(playResult.getAppName());
        if (appInfo != null) {
            Glide.with(getActivity()).load(appInfo.getLogoUrl()).fitCenter().skipMemoryCache(true).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(logoView);

        } else {
            logoView.setImageResource(R.drawable.ic_launcher);
        }



        // Starts at 200 ticks: the text shows 2, switches to 1 after 100 ticks, to 0 at tick 200,
        // and tick 201 reaches -1 and dismisses.
        mNumber = progressMax;
        countdownView.setText(""+(mNumber/100));
        countingDown = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNumber--;
                // Once dismiss clears countingDown, the next tick calls dismiss again instead of
                // continuing.
                if (mNumber > -1 && countingDown) {
                    if (mNumber % 100 == 0) {
                        countdownView.setText(""+mNumber/100);
                    }
                    progressBar.setProgress(progressMax - mNumber);
                    mHandler.postDelayed(this, 10);
                } else {
                    dismiss();
                }
            }
        }, 10);

    }

    public void showWithResult(FragmentManager fragmentManager, String tag, PlayResultResp result) {
        // The result must be non-null, since its package name is read before anything else.
        appInfo = AppInfoRegistry.getInstance().findByPackage(result.getPackageName());
        playResult = result;
        // Views are updated here only when already bound and an entry was found; otherwise
        // initData fills them after show().
        if (viewsReady && appInfo != null && getActivity() != null) {
            titleView.setText(String.format("正在安排%s为您服务",
                    appInfo.getAppName()));
            appNameView.setText(appInfo.getAppName());
            Glide.with(getActivity()).load(appInfo.getLogoUrl()).fitCenter().skipMemoryCache(true).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(logoView);
        }
        show(fragmentManager, tag);
    }

    @Override
    public void dismiss() {
        countingDown = false;

        // Posted so the control screen opens and the toast shows after super.dismiss() returns;
        // one package name is excluded from this follow-up.
        if (MyAppInfo.isLowPlayer(playResult.getAppId())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.equals(playResult.getPackageName(), "com.starcor.mango")) {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_control/control").navigation();
                        ToastUtil.show(AppContext.mContext, "请点击OK全屏播放");
                    }
                }
            });
        }

        super.dismiss();
    }
}
