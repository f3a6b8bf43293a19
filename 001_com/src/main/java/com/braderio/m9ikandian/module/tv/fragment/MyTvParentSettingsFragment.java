/*
 * Shows the TV's parent-control state and counts down the remaining viewing time once per second.
 * On resume, if connected, it sends a ParentCtrlResp with operate type 3. The TV answers with a
 * type 83 packet, where timeRuning 1 means active with a remaining time in milliseconds and 2
 * means off. An active reply loads hours, minutes and seconds and starts a background thread that
 * posts message 1 each second. The handler then decrements the clock on the main thread and
 * redraws it. The shared isCounting flag controls both the thread loop and redrawing.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.response.ParentCtrlResp;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.ParentSetActivity;

/**
 * 描述:电视同屏-家长设置
 */

public class MyTvParentSettingsFragment extends BaseFragment implements View.OnClickListener, PacketListener {

    private final static String TAG = "MyTvParentSettingsFragm";

    private TextView timeText, statusText;
    /**
     * These starting values are only placeholders, since updateRemainingTime overwrites all three
     * before any countdown starts.
     */
    private long hours = 10, minutes = 30, seconds = 0;
    /**
     * This flag is read by the timer thread without synchronisation and written from the main
     * thread and packet callbacks. The loop stops at its next check after the flag becomes false.
     */
    private boolean isCounting = true;
    private Thread timerThread;
    private boolean isParentModeOn = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tv_parent_setting;
    }


    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        ConnectManager.getInstance().addPacketListener(this);
        initViews(view);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The state is queried only when a connection exists, so a disconnected screen keeps
        // whatever text it last showed.
        if(ConnectManager.getInstance().isConnected()){
            // 3: query the current parent control state
            sendParentCtrl(3,0);
        }
    }

    private void initViews(View view) {
        timeText = (TextView) findView(R.id.tv_time);
        statusText = (TextView) findView(R.id.tv_content);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_parent_set) {
            Intent intent = new Intent();
            intent.setClass(getContext(), ParentSetActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The same packet type is used both to send requests and to receive replies. Here only
     * operateType and time are filled in.
     */
    private void sendParentCtrl(int operate, long remainTime) {
        ParentCtrlResp parentCtrlResp = new ParentCtrlResp();
        parentCtrlResp.operateType = operate;
        parentCtrlResp.time = remainTime;
        ConnectManager.getInstance().sendPacket(parentCtrlResp);
    }

    /**
     * Steps the clock back one second and borrows from minutes and hours. For example, 01:00:00
     * becomes 00:59:59, and 00:00:00 would wrap to 23:59:59, although the handler stops counting
     * once it reaches zero.
     */
    private void computeTime() {
        seconds--;
        if (seconds < 0) {
            minutes--;
            seconds = 59;
            if (minutes < 0) {
                minutes = 59;
                hours--;
                if (hours < 0) {
                    hours = 23;
                }
            }
        }
    }


    /**
     * The remaining time is in milliseconds. A value of 0 clears the clock and stops counting, and
     * a value above 1000 restarts the countdown. Values from 1 to 1000 change nothing.
     */
    private void updateRemainingTime(long coverTime) {
        if (coverTime == 0) {
            hours = 0;
            minutes = 0;
            seconds = 0;
            if (timeText != null) {
                timeText.setText("");
            }
            isCounting = false;
        }

        if (coverTime > 1000) {
            // For example, 3,725,000 ms gives 3725 s, so h = 3725/3600 = 1, m = 125/60 = 2 and s =
            // 125%60 = 5, which is 01:02:05.
            coverTime = coverTime / 1000;
            int h = (int) (coverTime / 3600);
            int m = (int) (coverTime % 3600) / 60;
            int s = (int) (coverTime % 3600) % 60;
            hours = h;
            minutes = m;
            seconds = s;
            isCounting = true;
            startCountdown();
            Log.d(TAG, "coverTime:" + coverTime + "--> hour:" + hours + " minute:" + minutes + " second:" + seconds);
        }
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        // 83: parent control packet
        if (packet.getCtrlType() == 83) {
            ParentCtrlResp response = (ParentCtrlResp) packet;
            // Only 1 and 2 are handled. Any other value leaves the screen unchanged but still
            // saves the tips record as read.
            int isRunning = response.timeRuning;
            TvTipsEntity tvTipsEntity = AppPrefs.getTvTips(getContext());
            if (isRunning == 1) {
                isParentModeOn = true;
                updateRemainingTime(response.time);
                statusText.setText("已启用家长设置，剩余观影时间：");
                // The parent-setting tip weight is 2 while the mode is active and 0 when it is
                // off.
                tvTipsEntity.tvParentSettingWeight = 2;
            } else if(isRunning ==2){
                isParentModeOn = false;
                isCounting = false;
                statusText.setText("未开启家长设置，点击进入开启家长设置");
                timeText.setText("");
                tvTipsEntity.tvParentSettingWeight = 0;
            }
            AppPrefs.saveTvTips(getContext(),tvTipsEntity);
        }
    }

    /**
     * Runs on the main thread, so clock changes and view updates happen there even though the
     * ticks come from the timer thread.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                computeTime();
                // Reaching 00:00:00 stops the thread loop, shows the not-enabled text and hides
                // the clock. The else-if then keeps a tick that arrives after counting stopped
                // from redrawing the clock.
                if (hours == 0 && minutes == 0 && seconds == 0) {
                    isCounting = false;
                    statusText.setText("未开启家长设置，点击进入开启家长设置");
                    timeText.setVisibility(View.GONE);
                }else if (isCounting) {
                    timeText.setVisibility(View.VISIBLE);
                    // Pads each part to two digits, so 1 h 2 min 5 s shows as 01:02:05.
                    timeText.setText((hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds));
                }
            }
        }
    };

    /**
     * Interrupts any earlier thread first, so repeated active replies keep a single ticking
     * thread. An interrupt during sleep makes the old thread return.
     */
    private void startCountdown() {
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
        timerThread = new Thread(new Runnable() {
            public void run() {
                while (isCounting) {
                    try {
                        synchronized (MyTvFunctionFragment.class) {
                            Thread.sleep(1000);
                            Message message = Message.obtain();
                            message.what = 1;
                            // onDestroy sets the handler to null, and this check then stops a
                            // thread that is still running from posting to it.
                            if(timerHandler != null){
                                timerHandler.sendMessage(message);
                            }
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        timerThread.start();
    }

    @Override
    public void onDestroy() {
        ConnectManager.getInstance().removePacketListener(this);
        // Clearing isCounting ends the thread loop at its next check. Removing queued 1 messages
        // drops ticks that are already pending.
        isCounting = false;
        if(timerHandler !=null){
            timerHandler.removeMessages(1);
            timerHandler = null;
        }
        super.onDestroy();
    }
}
