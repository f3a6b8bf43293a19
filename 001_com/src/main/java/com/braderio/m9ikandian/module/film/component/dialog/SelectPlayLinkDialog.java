/*
 * Shows a bottom dialog listing a film's play sources, one row per source with logo, name and
 * either a play or an install button. showWithSources stores the source and installed-package
 * lists, moves the source matching filmType to the front and shows the dialog; rows are built by
 * refreshList once views exist, which on a first show means from initData. A tap first checks the
 * TV connection, then reports the chosen app id to the listener, clears pending handler work and
 * calls selectItem, which redraws every row and either runs a two-second countdown on the chosen
 * row or closes the dialog at once. The handler, mNumber, countingDown and selectionToken are
 * shared by the countdown and dismiss.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.base.entity.MoviePlaySourceInfo;
import com.braderio.m9ikandian.base.entity.MyAppInfo;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;

import java.util.List;
import com.braderio.m9ikandian.module.film.R;

/**
 *
 *选择应用播放对话框
 *
 */

public class SelectPlayLinkDialog extends BaseBottomDialog {
    private TextView titleView;
    private LinearLayout listContainer;
    private RelativeLayout cancelButton;

    private boolean viewsReady;

    /**
     * Read by initData for the title and by dismiss; if nothing has set it by initData, a
     * placeholder is created there.
     */
    private PlayResultResp playResult;

    private List<MoviePlaySourceInfo> playSources;
    private List<String> installedPackages;
    /**
     * App id of the row last chosen by a button or by the countdown in selectItem.
     */
    private int selectedAppId;

    private PlaySourceListener listener;

    private LayoutInflater inflater;
    /**
     * Ticks left in the running countdown, from progressMax down to -1; the visible seconds are
     * mNumber / 100.
     */
    private int mNumber;
    /**
     * Bound to the main looper so countdown ticks and the dismiss follow-up can touch views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by dismiss so a tick already queued stops instead of rescheduling itself.
     */
    private boolean countingDown;
    /**
     * 200 ticks of 10 ms each give a countdown of about two seconds, shown as 2, then 1, then 0.
     */
    private final int progressMax = 200;
    /**
     * Bumped on every selectItem call; a countdown captures the value it started with and only
     * dismisses if no newer selection has happened since.
     */
    private int selectionToken = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press or an outside touch may close this dialog, unlike WillPlayDialog.
        setCancelable(true);
        // Kept for refreshList, which inflates one row layout per source.
        inflater = LayoutInflater.from(getContext());
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_will_play_list;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title_will_play_dialog);
        listContainer = (LinearLayout) findView(R.id.ll_wrapper);
        cancelButton = (RelativeLayout) findView(R.id.rl_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewsReady = true;
    }

    @Override
    protected void initData() {

        // Without a result, a placeholder is built so the title and dismiss() have a non-null
        // playResult to read.
        if (playResult == null) {
            playResult = new PlayResultResp();
            playResult.setAppName("播放器");
            playResult.setAppId("123");
        }
        titleView.setText(String.format("如果发现节目失效，请用其他播放源",
                playResult.getAppName()));
        // Needed because a refreshList from showWithSources returns early when views are not yet
        // bound.
        refreshList();
    }

    /**
     * Requires non-null filmType and lists; playSources is stored and reordered in place, not
     * copied, so the caller's list changes too.
     */
    public void showWithSources(FragmentManager fragmentManager, String tag, String filmType, List<MoviePlaySourceInfo> playSources, List<String> installedPackages) {
        this.playSources = playSources;
        this.installedPackages = installedPackages;
        for (int i = 0; i < this.playSources.size(); i++) {
            MoviePlaySourceInfo moviePlaySourceInfo = this.playSources.get(i);
            if (moviePlaySourceInfo==null) continue;
            // Matching is on the app id turned into a string; for example, with app ids [3, 5, 7]
            // and filmType "5", at i = 1 the 5 is removed and reinserted at index 0, giving [5, 3,
            // 7].
            if (filmType.equals("" + moviePlaySourceInfo.getAppId())) {
                this.playSources.remove(i);
                this.playSources.add(0,moviePlaySourceInfo);
            }
        }

        // Rebuilds rows if the dialog was shown before; on a first show listContainer is still
        // null and initData builds them.
        refreshList();
        show(fragmentManager, tag);
    }

    /**
     * Discards all rows and inflates one per source in list order, so child i always belongs to
     * playSources.get(i), which selectItem relies on.
     */
    private void refreshList() {
        if (listContainer == null) {
            return;
        }
        listContainer.removeAllViews();
        for (int i = 0; i < playSources.size(); i++) {
            final MoviePlaySourceInfo source = playSources.get(i);
            final int position = i;
            View item = inflater.inflate(R.layout.dialog_will_play_item, null, false);
            ProgressBar progressBar = (ProgressBar) item.findViewById(R.id.pb_miss_will_play_dialog);
            ImageView imageView=(ImageView) item.findViewById(R.id.iv_logo_will_play_dialog);
            TextView appName = (TextView) item.findViewById(R.id.tv_app_name_will_play_dialog);
            RelativeLayout playBtn = (RelativeLayout) item.findViewById(R.id.rl_play_btn);
            RelativeLayout installBtn = (RelativeLayout) item.findViewById(R.id.rl_install_btn);
            playBtn.setEnabled(false);
            installBtn.setEnabled(false);
            TextView timeView = (TextView) item.findViewById(R.id.tv_time_will_play_dialog);
            TextView tv_second_text=(TextView) item.findViewById(R.id.tv_second_text);

           progressBar.setMax(progressMax);

                appName.setText(source.getAppName());
                Glide.with(getActivity()).load(source.getImgbig()).fitCenter().skipMemoryCache(true).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView);

                // A source counts as installed when any entry of installedPackages equals its
                // package name.
                boolean needInstall = true;
                for (int i1 = 0; i1 < installedPackages.size(); i1++) {
                    if (installedPackages.get(i1).equals(source.getPackName())) {
                        //已安装
                        needInstall = false;
                    }
                }
                // Installed sources show play; uninstalled sources show play only when
                // isHasInstall() is true, otherwise install.
                if (needInstall){
                //需要下载
                if (source.isHasInstall()) {
                    //免安装
                    playBtn.setVisibility(View.VISIBLE);
                    installBtn.setVisibility(View.GONE);
                } else {
                    //需要安装
                    playBtn.setVisibility(View.GONE);
                    installBtn.setVisibility(View.VISIBLE);
                }
            }else {
                playBtn.setVisibility(View.VISIBLE);
                installBtn.setVisibility(View.GONE);
            }

            // The countdown views stay hidden until selectItem picks this row.
            timeView.setVisibility(View.GONE);
            tv_second_text.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSourceChosen(source.getAppId());
                    }
                    mHandler.removeMessages(0);
                    mHandler.removeCallbacksAndMessages(null);
                        selectItem(position,false);
                }
            });


            // A row tap needs the TV logged in and its connection open; otherwise only
            // onNoPermission is reported and the dialog stays open.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!  AppConfig.isConnected || !  ConnectManager.getInstance().isConnected()){
                        if(listener !=null){
                            listener.onNoPermission();
                        }
                        return;
                    }
                    if (listener != null) {
                        listener.onSourceChosen(source.getAppId());
                    }
                    mHandler.removeMessages(0);
                    mHandler.removeCallbacksAndMessages(null);
                        selectItem(position,true);
                    dismiss();
                }
            });
            // Rows are added in source order, matching the indexes used by selectItem.
            listContainer.addView(item);
        }
    }

    //应用列表播放 落实点击后的效果
    private void selectItem(final int position,boolean click) {
        // The token is taken before the null check, so even an early return makes older countdowns
        // stale.
        selectionToken ++;
        final int token = selectionToken;
        if (listContainer == null) {
            return;
        }
        for (int i = 0; i < listContainer.getChildCount(); i++) {
            final int localPos = i;
            // Indexes playSources by child position, so the list must not change between
            // refreshList and here.
            MoviePlaySourceInfo source = playSources.get(i);
            View item = listContainer.getChildAt(i);

            ProgressBar progressBar = (ProgressBar) item.findViewById(R.id.pb_miss_will_play_dialog);//控制进度条
            ImageView imageView=(ImageView) item.findViewById(R.id.iv_logo_will_play_dialog);//控制 海报
            TextView appName = (TextView) item.findViewById(R.id.tv_app_name_will_play_dialog);//应用名
            RelativeLayout playBtn = (RelativeLayout) item.findViewById(R.id.rl_play_btn);//播放按钮
            RelativeLayout installBtn = (RelativeLayout) item.findViewById(R.id.rl_install_btn);//下载按钮
            TextView timeView = (TextView) item.findViewById(R.id.tv_time_will_play_dialog);//数字时间
            TextView tv_second_text=(TextView) item.findViewById(R.id.tv_second_text);//秒
            progressBar.setMax(progressMax);
            appName.setText(source.getAppName());

            Glide.with(getActivity()).load(source.getImgbig()).fitCenter().skipMemoryCache(true).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView);


            // Only the chosen row, and only when not triggered by an install or row tap, enters
            // countdown mode with its buttons hidden.
            if (position == localPos && !click){
                //开始倒计时
                timeView.setVisibility(View.VISIBLE);
                tv_second_text.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                playBtn.setVisibility(View.GONE);
                installBtn.setVisibility(View.GONE);
                selectedAppId = source.getAppId();

                // Starts at 200 ticks, so the first number shown is 200 / 100 = 2.
                mNumber = progressMax;
                timeView.setText(""+(mNumber/100));
                countingDown = true;
                // Every 10 ms mNumber drops by one; at 100 the text becomes 1, at 0 it becomes 0
                // with the bar full at 200, and the next tick reaches -1 and ends the loop.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNumber--;
                        if (mNumber > -1 && countingDown) {
                            if (mNumber % 100 == 0) {
                                timeView.setText(""+mNumber/100);
                            }
                            progressBar.setProgress(progressMax - mNumber);
                            mHandler.postDelayed(this, 10);
                        } else {
                            // A countdown replaced by a newer selection ends without closing the
                            // dialog.
                            if (token == selectionToken) {
                                dismiss();
                            }
                        }
                    }
                }, 10);
            }else {

                boolean needInstall = true;
                for (int i1 = 0; i1 < installedPackages.size(); i1++) {
                    if (installedPackages.get(i1).equals(source.getPackName())) {
                        needInstall = false;
                    }
                }
                if (needInstall){
                    //需要下载
                    if (source.isHasInstall()) {
                        //免安装
                        playBtn.setVisibility(View.VISIBLE);
                        installBtn.setVisibility(View.GONE);
                    } else {
                        //需要安装
                        playBtn.setVisibility(View.GONE);
                        installBtn.setVisibility(View.VISIBLE);
                    }
                }else {
                    playBtn.setVisibility(View.VISIBLE);
                    installBtn.setVisibility(View.GONE);
                }
                timeView.setVisibility(View.GONE);
                tv_second_text.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

            }

            // The play button restarts the countdown on its own row; the dialog closes when that
            // countdown ends, not immediately.
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!  AppConfig.isConnected || !  ConnectManager.getInstance().isConnected()){
                        if(listener !=null){
                            listener.onNoPermission();
                        }
                        return;
                    }
                    selectedAppId = source.getAppId();
                    if (listener != null) {
                        listener.onSourceChosen(source.getAppId());
                    }
                    // Dropping every pending callback stops the previous countdown's ticks before
                    // selectItem starts a new one.
                    mHandler.removeMessages(0);
                    mHandler.removeCallbacksAndMessages(null);
                    selectItem(localPos,false);
                }
            });

            // Install closes the dialog at once: selectItem with click true only redraws rows
            // without a countdown, then dismiss runs.
            installBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!  AppConfig.isConnected || !  ConnectManager.getInstance().isConnected()){
                        if(listener !=null){
                            listener.onNoPermission();
                        }
                        return;
                    }
                    selectedAppId = source.getAppId();
                    if (listener != null) {
                        listener.onSourceChosen(source.getAppId());
                    }
                    mHandler.removeMessages(0);
                    mHandler.removeCallbacksAndMessages(null);
                    selectItem(localPos, true);
                    dismiss();
                }
            });
        }
    }



    @Override
    public void dismiss() {
        countingDown = false;

        // The follow-up is posted, so it runs after super.dismiss() has returned; it opens the
        // control route and shows a toast, except for one excluded package name.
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


    /**
     * onSourceChosen gets the chosen source's app id before the selection is drawn. onNoPermission
     * fires when a tap is refused because no TV is connected.
     */
    public interface PlaySourceListener {
        void onSourceChosen(int appId);
        void onNoPermission();
    }

    /**
     * The listener may stay null; every call site checks it before use.
     */
    public void setPlaySourceListener(PlaySourceListener l){
        listener=l;
    }
}
