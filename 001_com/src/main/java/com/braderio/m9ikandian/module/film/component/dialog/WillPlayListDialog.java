/*
 * Shows a bottom dialog that lists the play sources for a film and closes itself after a short
 * countdown on the chosen source. showWithSources() takes the play result, moves the source whose
 * package matches it to the front, stores the lists and shows the dialog. initViews() and
 * initData() then bind the title and call rebuildList(). The first row runs a main-thread
 * countdown of 200 ticks of 10 ms each, about two seconds, and dismisses at the end, while the
 * other rows offer play or install. A play click notifies the listener and calls updateItem(),
 * which redraws every row and restarts the countdown on the clicked one; dismiss() stops the
 * countdown and may open the control screen.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.base.entity.MoviePlaySourceInfo;
import com.braderio.m9ikandian.base.entity.MyAppInfo;
import com.braderio.m9ikandian.model.connect.AppInfoRegistry;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.module.film.R;

import java.util.List;

public class WillPlayListDialog extends BaseBottomDialog {
    private TextView titleView;
    private LayoutInflater inflater;
    private List<MoviePlaySourceInfo> playSources;
    private List<String> installedPackages;
    /**
     * App id of the row whose countdown was last started or whose button was last clicked.
     */
    private int playingAppId;
    /**
     * Registry entry for the result's package, looked up in showWithSources(); it is null when the
     * registry has no match, and then the title is left as it is.
     */
    private AppInfoRegistry.AppInfo appInfo;
    /**
     * Result this dialog was opened for; dismiss() reads its app id and package name, so
     * showWithSources() or initData() must set it before the dialog is dismissed.
     */
    private PlayResultResp playResult;
    private RelativeLayout cancelButton;
    private LinearLayout listContainer;

    /**
     * Ticks left in the running countdown, going from countdownTicks down to -1; whichever
     * countdown runnable is live shares it.
     */
    private int mNumber;
    /**
     * Bound to the main looper so the countdown runnables may touch views; a click stops a running
     * countdown by cancelling this handler's callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by dismiss() so that a pending tick stops reposting.
     */
    private boolean countingDown;
    /**
     * Each tick is 10 ms, so 200 ticks is about two seconds; both the progress bar max and the
     * shown seconds (ticks / 100) derive from it.
     */
    private final int countdownTicks = 200;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        inflater = LayoutInflater.from(getContext());
        // Theme 0 keeps the default theme for the normal style.
        setStyle(DialogFragment.STYLE_NORMAL, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_will_play_list;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title_will_play_dialog);
        listContainer = (LinearLayout) findView(R.id.ll_wrapper);

        // 设置取消按钮的单击事件
        cancelButton = (RelativeLayout) findView(R.id.rl_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Lets showWithSources() write the title directly only once titleView exists.
        titleReady = true;
    }

    @Override
    protected void initData() {
        // Makes sure playResult is non-null, because the title below and dismiss() both read it.
        if (playResult == null) {
            playResult = new PlayResultResp();
            playResult.setAppName("播放器");
            playResult.setAppId("123");
        }
        titleView.setText(String.format("正在安排%s为您服务", playResult.getAppName()));
        rebuildList();
    }

    private boolean titleReady;
    /**
     * When false, the countdown started in rebuildList() ends without dismissing; a click on any
     * row built there sets it false.
     */
    private boolean autoDismiss = true;
    private boolean playClicked = true;

    /**
     * Callers pass the result being played, the sources and the installed package names.
     * playSources is reordered in place, so the caller's list changes too.
     */
    public void showWithSources(FragmentManager manager, String tag, PlayResultResp resp, List<MoviePlaySourceInfo> playSources, List<String> installedPackages) {
        this.playSources = playSources;
        this.installedPackages = installedPackages;
        if (playSources != null && playSources.size() > 0) {
            for (int i = 0; i < playSources.size(); i++) {
                MoviePlaySourceInfo source = playSources.get(i);
                // Moves the matching source to index 0 so it becomes the row that counts down; for
                // example, with [A, B, C] and B matching, i=1 removes B and inserts it at the
                // front, giving [B, A, C].
                if (source != null && source.getPackName().equals(resp.getPackageName())) {
                    playSources.remove(i);
                    playSources.add(0, source);
                }
            }
            // Before the dialog has shown, listContainer is still null and this does nothing.
            // initData() rebuilds the list once the views exist, also after the dialog was detached.
            if (getActivity() != null) {
                rebuildList();
            }
        }
        // Looked up by package for the title; may be null.
        appInfo = AppInfoRegistry.getInstance().findByPackage(resp.getPackageName());
        playResult = resp;
        // Writes the title only when initViews() has already run and the package is known.
        if (titleReady && appInfo != null)
            titleView.setText(String.format("正在安排%s为您服务", appInfo.getAppName()));

        show(manager, tag);
    }

    /**
     * Builds one row per source: row 0 starts the countdown and the other rows get a play or
     * install button. Does nothing until listContainer exists.
     */
    private void rebuildList() {
        if (listContainer != null) {
            // Clears old rows so a second call does not duplicate them; updateItem() relies on row
            // i matching playSources[i].
            listContainer.removeAllViews();
            if (playSources != null && playSources.size() > 0) {
                for (int i = 0; i < playSources.size(); i++) {
                    final MoviePlaySourceInfo playSource = playSources.get(i);
                    // Inflated without a parent; addView() below attaches it.
                    View itemView = inflater.inflate(R.layout.dialog_will_play_item, null, false);
                    final ProgressBar progressBar = itemView.findViewById(R.id.pb_miss_will_play_dialog);
                    final ImageView logoView = itemView.findViewById(R.id.iv_logo_will_play_dialog);
                    final TextView nameView = itemView.findViewById(R.id.tv_app_name_will_play_dialog);
                    final RelativeLayout playButton = itemView.findViewById(R.id.rl_play_btn);
                    final RelativeLayout installButton = itemView.findViewById(R.id.rl_install_btn);
                    final TextView timeView = itemView.findViewById(R.id.tv_time_will_play_dialog);
                    final TextView secondText = itemView.findViewById(R.id.tv_second_text);
                    progressBar.setMax(countdownTicks);
                    nameView.setText(playSource.getAppName());
                    // The memory cache is skipped, so each rebuild loads the logo again through
                    // Glide's disk cache or the network.
                    Glide.with(getActivity())
                            .load(playSource.getImgbig())
                            .fitCenter()
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .into(logoView);

                    final int itemIndex = i;
                    // Row 0 is the source matched to the play result, after showWithSources() has
                    // reordered the list.
                    if (i == 0) {
                        timeView.setVisibility(View.VISIBLE);
                        secondText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);
                        installButton.setVisibility(View.GONE);
                        playingAppId = playSource.getAppId();
                        mNumber = countdownTicks;
                        // Shows whole seconds: 200 / 100 gives 2.
                        timeView.setText(mNumber / 100 + "");
                        countingDown = true;
                        // Each run uses up one tick and reposts itself 10 ms later.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mNumber--;
                                // The chain ends once mNumber passes 0 or once dismiss() has
                                // cleared countingDown.
                                if (mNumber > -1 && countingDown) {
                                        // Redraws the seconds only at whole-second boundaries: 100
                                        // shows 1 and 0 shows 0.
                                        if (mNumber %100 == 0 ){
                                            timeView.setText(mNumber / 100 + "");
                                        }
                                    // Progress grows as the ticks fall: mNumber 199 gives 1, and
                                    // mNumber 0 gives the full 200.
                                    progressBar.setProgress(countdownTicks - mNumber);
                                    mHandler.postDelayed(this, 10);
                                } else {
                                    // A click on a row built here sets autoDismiss false, so only
                                    // a countdown nobody touched closes the dialog at this point.
                                    if (autoDismiss) {
                                        dismiss();
                                    }
                                }
                            }
                        }, 10);
                    } else {
                        // Scans the installed package names for this row's package.
                        boolean installed = false;
                        for (int k = 0; k < installedPackages.size(); k++) {
                            if (installedPackages.get(k).equals(playSource.getPackName())) {
                                installed = true;
                            }
                        }
                        if (installed) {
                            playButton.setVisibility(View.VISIBLE);
                            installButton.setVisibility(View.GONE);
                        } else {
                            // When the package is not in the installed list, the source's own flag
                            // still decides whether play is offered instead of install.
                            if (playSource.isHasInstall()) {
                                playButton.setVisibility(View.VISIBLE);
                                installButton.setVisibility(View.GONE);
                            } else {
                                playButton.setVisibility(View.GONE);
                                installButton.setVisibility(View.VISIBLE);
                            }
                        }

                        timeView.setVisibility(View.GONE);
                        secondText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onPlayClicked(playSource.getAppId());
                            }
                            mHandler.removeMessages(0);
                            // Drops every pending callback on this handler, which includes the
                            // running countdown tick.
                            mHandler.removeCallbacksAndMessages(null);
                            autoDismiss = false;
                            // Redraws all rows and starts a new countdown on the clicked row.
                            updateItem(itemIndex, false);
                        }
                    });
                    installButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onPlayClicked(playSource.getAppId());
                            }
                            mHandler.removeMessages(0);
                            mHandler.removeCallbacksAndMessages(null);
                            autoDismiss = false;
                            // With showInstallView true no row counts down, and the dialog closes
                            // right after.
                            updateItem(itemIndex, true);
                            dismiss();
                        }
                    });
                    listContainer.addView(itemView);
                }
            }
        }
    }

    /**
     * Bumped by each updateItem() call; a countdown dismisses only if no later call has started.
     */
    private int requestSeq = 0;

    /**
     * Redraws the existing rows in place instead of inflating new ones. With showInstallView false
     * the row at itemIndex counts down; with true every row shows its play or install button.
     */
    private void updateItem(final int itemIndex, final boolean showInstallView) {
        requestSeq ++;
        final int _requestSeq = requestSeq;

        if (listContainer != null) {
            for (int i = 0; i < listContainer.getChildCount(); i++) {
                // Assumes row i holds playSources[i], because rebuildList() added the rows in list
                // order.
                final MoviePlaySourceInfo playSource = playSources.get(i);
                View itemView = listContainer.getChildAt(i);
                final ProgressBar progressBar = itemView.findViewById(R.id.pb_miss_will_play_dialog);
                final ImageView logoView = itemView.findViewById(R.id.iv_logo_will_play_dialog);
                final TextView nameView = itemView.findViewById(R.id.tv_app_name_will_play_dialog);
                final RelativeLayout playButton = itemView.findViewById(R.id.rl_play_btn);
                final RelativeLayout installButton = itemView.findViewById(R.id.rl_install_btn);
                final TextView timeView = itemView.findViewById(R.id.tv_time_will_play_dialog);
                final TextView secondText = itemView.findViewById(R.id.tv_second_text);
                progressBar.setMax(countdownTicks);
                nameView.setText(playSource.getAppName());
                Glide.with(getActivity())
                        .load(playSource.getImgbig())
                        .fitCenter()
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .into(logoView);

                final int currentItemIndex = i;

                // Same countdown as in rebuildList(), but on the clicked row.
                if (i == itemIndex && !showInstallView) {
                    timeView.setVisibility(View.VISIBLE);
                    secondText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    installButton.setVisibility(View.GONE);
                    playingAppId = playSource.getAppId();
                    mNumber = countdownTicks;
                    timeView.setText(mNumber / 100 + "");
                    countingDown = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNumber--;
                            if (mNumber > -1 && countingDown) {
                                if (mNumber %100 == 0 ){
                                    timeView.setText(mNumber / 100 + "");
                                }
                                progressBar.setProgress(countdownTicks - mNumber);
                                mHandler.postDelayed(this, 10);
                            } else {
                                // Checks the captured sequence instead of autoDismiss, so if
                                // another click ran updateItem() after this one, this countdown
                                // does not dismiss.
                                if (_requestSeq == requestSeq) {
                                    dismiss();
                                }
                            }
                        }
                    }, 10);
                } else {
                    // Same installed check as in rebuildList().
                    boolean installed = false;
                    for (int k = 0; k < installedPackages.size(); k++) {
                        if (installedPackages.get(k).equals(playSource.getPackName())) {
                            installed = true;
                        }
                    }
                    if (installed) {
                        playButton.setVisibility(View.VISIBLE);
                        installButton.setVisibility(View.GONE);
                    } else {
                        if (playSource.isHasInstall()) {
                            playButton.setVisibility(View.VISIBLE);
                            installButton.setVisibility(View.GONE);
                        } else {
                            playButton.setVisibility(View.GONE);
                            installButton.setVisibility(View.VISIBLE);
                        }
                    }
                    timeView.setVisibility(View.GONE);
                    secondText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }

                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on rows redrawn here also record the clicked row's app id before
                        // notifying the listener.
                        playingAppId = playSource.getAppId();
                        if (listener != null) {
                            listener.onPlayClicked(playSource.getAppId());

                        }
                        mHandler.removeMessages(0);
                        mHandler.removeCallbacksAndMessages(null);
                        playClicked = false;
                        updateItem(currentItemIndex, false);
                    }
                });
                installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playingAppId = playSource.getAppId();
                        if (listener != null) {
                            listener.onPlayClicked(playSource.getAppId());
                        }
                        mHandler.removeMessages(0);
                        mHandler.removeCallbacksAndMessages(null);
                        playClicked = false;
                        updateItem(currentItemIndex, true);
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Stops the countdown and then closes the dialog; for an app id that MyAppInfo.isLowPlayer()
     * accepts, it also queues navigation to the control screen.
     */
    @Override
    public void dismiss() {
        countingDown = false;
        if (MyAppInfo.isLowPlayer(playResult.getAppId())) {
            // Posted to the main handler, so it runs only after super.dismiss() below has
            // returned.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped for one specific package; otherwise it opens the control screen and
                    // shows a toast asking the user to press OK for full-screen play.
                    if (!TextUtils.equals(playResult.getPackageName(), "com.starcor.mango")) {
                        ARouter.getInstance().build("/module_control/control").navigation();
                        ToastUtil.show(AppContext.mContext, "请点击OK全屏播放");
                    }
                }
            });
        }
        super.dismiss();
    }

    private PlayListListener listener;

    /**
     * Should be set before the user clicks; with a null listener the clicks still work but nothing
     * is notified.
     */
    public void setPlayListListener(PlayListListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host. In this dialog both the play and the install buttons report the row's
     * app id through onPlayClicked.
     */
    public interface PlayListListener {
        void onPlayClicked(int appId);

        void onInstallRequested(int appId, String packageName);
    }
}
