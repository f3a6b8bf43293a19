/*
 * Button-style remote pad whose up, down, left, right and OK controls send key codes to the TV
 * box. Holding a direction starts a Handler loop that resends its key until the finger lifts,
 * while OK sends a single key. The touching flag is shared between onTouch and that loop and is
 * what ends it. Feedback settings are read in onStart, so changes take effect on the next start.
 */
package com.braderio.m9ikandian.module.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.SoundManager;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.VibratorManager;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.zsdgan.fjpsghish.R;

public class CtrlTraditionFragment extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener {
    private static CtrlTraditionFragment instance;
    private RelativeLayout controlBg;
    private FragmentActivity activity;
    private Handler handler;
    private boolean touching;
    private boolean vibrateEnabled;
    private boolean hapticEnabled;

    public static CtrlTraditionFragment newInstance() {
        instance = new CtrlTraditionFragment();
        return instance;
    }

    @Override
    public void onStart() {
        vibrateEnabled = NotificationSettings.isVibrateEnabled();
        // Uses the activity set in initViews, so onInitView must run before onStart. Mode 0 marks
        // this pad as the current control mode.
        hapticEnabled = AppPrefs.isHapticEnabled(activity);
        AppPrefs.setControlMode(activity, 0);
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ctrl_tradition;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        activity = getActivity();
        ((TextView) findView(R.id.tv_control_up_play_detail)).setOnTouchListener(this);
        ((TextView) findView(R.id.tv_control_down_play_detail)).setOnTouchListener(this);
        ((TextView) findView(R.id.tv_control_lift_play_detail)).setOnTouchListener(this);
        ((TextView) findView(R.id.tv_control_right_play_detail)).setOnTouchListener(this);
        findView(R.id.iv_ok_play_detail_control).setOnTouchListener(this);
        controlBg = (RelativeLayout) findView(R.id.rl_bg_play_detail_control);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 震动反馈
            if (vibrateEnabled) {
                // The 70 ms vibration runs on every press, even one that the touching guard below
                // ignores.
                VibratorManager.getInstace(AppConfig.mContext).vibrate(70L);
            }
            // 播放声音
            if (hapticEnabled && AppConfig.keySoundEnabled) {
                // The key sound needs both the AppPrefs setting read into hapticEnabled and the
                // global AppConfig.keySoundEnabled.
                SoundManager.getInstance(activity).playSound(SoundManager.SOUND_KEY);
            }
            // 改变样式、触发操作
            if (!BoxManager.isConnected() && AppContext.getInstance().getActivity() instanceof NewControlActivity) {
                ((NewControlActivity) AppContext.getInstance().getActivity()).refreshControl();
            }
            // touching stops a second press from starting another repeat loop. ACTION_UP or
            // ACTION_CANCEL (the pager took the touch) clears it.
            if (!touching) {
                touching = true;
                // Codes sent are 0 for up, 1 for down, 2 for left and 3 for right, repeated while
                // held; OK sends 4 once.
                int i = v.getId();
                if (i == R.id.tv_control_up_play_detail) {// 上
                    startRepeat(0);
                    controlBg.setBackgroundResource(R.drawable.play_detail_control_view_up_press1);
                } else if (i == R.id.tv_control_down_play_detail) {// 下
                    startRepeat(1);
                    controlBg.setBackgroundResource(R.drawable.play_detail_control_view_down_press1);
                } else if (i == R.id.tv_control_lift_play_detail) { // 左
                    startRepeat(2);
                    controlBg.setBackgroundResource(R.drawable.play_detail_control_view_left_press1);
                } else if (i == R.id.tv_control_right_play_detail) {// 右
                    startRepeat(3);
                    controlBg.setBackgroundResource(R.drawable.play_detail_control_view_right_press1);
                } else if (i == R.id.iv_ok_play_detail_control) {// 确定
                    sendKey(4);
                    controlBg.setBackgroundResource(R.drawable.play_detail_control_view_ok_press1);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clearing touching makes the pending repeat Runnable stop at its next tick instead of
            // posting again, and the background returns to the idle image.
            touching = false;
            controlBg.setBackgroundResource(R.drawable.play_detail_control_bg);
        }
        // Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP or
        // ACTION_CANCEL to this view.
        return true;
    }

    private void sendKey(int keyCode) {
        // Keys are dropped when no box is connected.
        if (BoxManager.isConnected()) {
            ConnectController.getInstance().sendKey(keyCode);
        }
    }

    private void startRepeat(final int direction) {
        if (BoxManager.isConnected()) {
            // Created lazily on first use and bound to the looper of the thread that handles the
            // touch.
            if (handler == null) {
                handler = new Handler();
            }
            // Removing every pending message first keeps only one repeat loop alive, even if the
            // previous one is still queued.
            handler.removeCallbacksAndMessages(null);
            // The first key goes out at once, then one every 150 ms while touching stays true.
            // Holding for about one second sends keys at 0, 150 and so on up to 900 ms, seven in
            // all.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (touching) {
                        sendKey(direction);
                        handler.postDelayed(this, 150L);
                    }
                }
            });
        }
    }

}
