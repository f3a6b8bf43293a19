/*
 * Bottom sheet that lists playback sources as rows, each with a logo, a name and a chosen or
 * not-chosen marker, and lets the user pick one. showDialog stores the source list and works out
 * which row starts marked before showing; once the views exist, initData builds the rows through
 * refreshItems. Tapping a row reports that source's app id to the PlayLinkListener, moves the
 * marker with selectItem and closes the dialog. Every close, the cancel button included, passes
 * through dismiss, which for a player that MyAppInfo flags as low-end also opens the control
 * screen with a hint to press OK.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.base.entity.MoviePlaySourceInfo;
import com.braderio.m9ikandian.base.entity.MyAppInfo;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;

import java.util.List;
import com.braderio.m9ikandian.module.film.R;

public class ChoosePlayLinkDialog extends BaseBottomDialog {

    private PlayResultResp playResult;

    private TextView titleView;
    private LinearLayout linkContainer;
    private RelativeLayout cancelButton;
    private LayoutInflater inflater;
    private List<String> sourceNames;

    private PlayLinkListener listener;

    /**
     * Bound to the main looper, so the work posted from dismiss runs on the UI thread after the
     * current dismiss call has returned.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private int mNumber = 0;
    private final int limit = 200;

    private int selectedAppId;
    private boolean initialized;
    private boolean linkChosen;
    /**
     * Set by showDialog; refreshItems and selectItem both index it by row position, so row i
     * always shows sources.get(i).
     */
    private List<MoviePlaySourceInfo> sources;
    private int switchCount = 0;
    /**
     * Row that refreshItems draws as checked; only showDialog sets it, and it keeps its previous
     * value, 0 at first, when no source matches.
     */
    private int selectedIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_will_play_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Cached here because refreshItems inflates one row layout per source on every rebuild.
        inflater = LayoutInflater.from(getContext());
        // Theme 0 keeps the default theme for STYLE_NORMAL.
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title_will_play_dialog);
        linkContainer = (LinearLayout) findView(R.id.ll_wrapper);
        cancelButton = (RelativeLayout) findView(R.id.rl_cancel_btn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initialized = true;
    }

    @Override
    protected void initData() {
        // With no play result assigned, a placeholder is made so that dismiss can read an app id
        // and package name without a null check.
        if (playResult == null) {
            playResult = new PlayResultResp();
            playResult.setAppName("播放器");
            playResult.setAppId("123");
        }
        titleView.setText("支持的播放源");
        // Uses titleView and linkContainer from initViews, so initViews must have run first, and
        // sources must already be set by showDialog because refreshItems iterates it.
        refreshItems();
    }

    public void showDialog(FragmentManager manager, String tag, String appId, List<MoviePlaySourceInfo> sources, List<String> sourceNames) {
        this.sources = sources;
        this.sourceNames = sourceNames;
        // Matching compares the string form of each int app id, skips null entries, and lets the
        // last match win. Example: appId "5" with source ids 3 and 5 gives "5" equals "" + 5 at i
        // = 1, so selectedIndex becomes 1.
        for (int i = 0; i < this.sources.size(); i++) {
            MoviePlaySourceInfo source = this.sources.get(i);
            if (source != null && appId.equals("" + source.getAppId())) {
                selectedIndex = i;
            }
        }
        // On the first show linkContainer is still null, so this does nothing and initData builds
        // the rows. On a later show of the same instance it rebuilds the existing rows while still
        // attached; once detached, initData builds them again.
        if (getActivity() != null) {
            refreshItems();
        }
        show(manager, tag);
    }

    private void refreshItems() {
        if (linkContainer != null) {
            // Clearing first keeps rows from doubling when the same instance is refreshed again.
            linkContainer.removeAllViews();

            for (int i = 0; i < sources.size(); i++) {
                final MoviePlaySourceInfo appInfo = sources.get(i);
                final View view = inflater.inflate(R.layout.dialog_switch_link_item, null, false);
                ImageView logoView = (ImageView) view.findViewById(R.id.iv_logo_will_play_dialog);
                TextView titleView = (TextView) view.findViewById(R.id.tv_app_name_will_play_dialog);
                RelativeLayout chooseBtn = (RelativeLayout) view.findViewById(R.id.rl_choose_btn);
                RelativeLayout checkedBtn = (RelativeLayout) view.findViewById(R.id.rl_checked_btn);

                titleView.setText(appInfo.getAppName());
                // The memory cache is skipped while every result is kept on disk, so each rebuild
                // reloads the logo from disk rather than memory.
                Glide.with(getActivity()).load(appInfo.getImgbig()).fitCenter().skipMemoryCache(true).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(logoView);

                final int index = i;

                if (selectedIndex == i) {
                    chooseBtn.setVisibility(View.GONE);
                    checkedBtn.setVisibility(View.VISIBLE);
                } else {
                    chooseBtn.setVisibility(View.VISIBLE);
                    checkedBtn.setVisibility(View.GONE);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            // The listener hears of the choice before the marker moves and the
                            // dialog closes; this path does not record selectedAppId, only the
                            // handlers installed by selectItem do.
                            listener.onLinkSelected(appInfo.getAppId());
                        }

                        selectItem(index);

                        dismiss();
                    }
                });

                linkContainer.addView(view);
            }
        }
    }

    /**
     * Redraws the rows already in linkContainer instead of inflating new ones, reading
     * sources.get(i) for each child, so the child count must not exceed sources.size(), which
     * holds while rows come only from refreshItems. selectedIndex is not changed here, so a later
     * refreshItems marks the showDialog choice again.
     */
    private void selectItem(int index) {
        switchCount += 1;
        if (linkContainer != null) {
            for (int i = 0; i < linkContainer.getChildCount(); i++) {
                final MoviePlaySourceInfo appInfo = sources.get(i);
                View view = linkContainer.getChildAt(i);

                ImageView logoView = (ImageView) view.findViewById(R.id.iv_logo_will_play_dialog);
                TextView titleView = (TextView) view.findViewById(R.id.tv_app_name_will_play_dialog);
                RelativeLayout chooseBtn = (RelativeLayout) view.findViewById(R.id.rl_choose_btn);
                RelativeLayout checkedBtn = (RelativeLayout) view.findViewById(R.id.rl_checked_btn);

                titleView.setText(appInfo.getAppName());
                Glide.with(getActivity()).load(appInfo.getImgbig()).fitCenter().skipMemoryCache(true).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(logoView);

                final int itemIndex = i;

                if (i == index) {
                    // Becomes true only when index names an existing row; dismiss clears it again.
                    linkChosen = true;
                    chooseBtn.setVisibility(View.GONE);
                    checkedBtn.setVisibility(View.VISIBLE);
                } else {
                    chooseBtn.setVisibility(View.VISIBLE);
                    checkedBtn.setVisibility(View.GONE);
                }

                // The replaced handlers also store the chosen app id in selectedAppId before
                // notifying the listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedAppId = appInfo.getAppId();
                        if (listener != null) {
                            listener.onLinkSelected(selectedAppId);
                        }

                        selectItem(itemIndex);

                        dismiss();
                    }
                });
            }
        }
    }


    @Override
    public void dismiss() {

        // Cleared on every close, so it is true only between a selectItem call and the dismiss
        // that follows it.
        linkChosen = false;

        // low-end players need the user to press OK to start full-screen playback
        if (MyAppInfo.isLowPlayer(playResult.getAppId())) {
            // Posting delays the navigation and toast until super.dismiss below has already run.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // One specific player package is excluded from the control screen and the
                    // hint.
                    if (!TextUtils.equals(playResult.getPackageName(), "com.starcor.mango")) {
                        ARouter.getInstance().build("/module_control/control").navigation();
                        ToastUtil.show(AppContext.mContext, "请点击OK全屏播放");
                    }
                }
            });
        }
        super.dismiss();
    }

    /**
     * May stay null; both row click handlers check before calling it.
     */
    public void setPlayLinkListener(PlayLinkListener listener) {
        this.listener = listener;
    }

    public interface PlayLinkListener {
        void onLinkSelected(int appId);
    }
}
