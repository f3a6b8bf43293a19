/*
 * Runs a parental-control countdown that ticks once a second on a scheduled executor and reports
 * through one client's socket handler. startCountdown fixes endTime, sends a set-up confirmation
 * and starts the ticks. Each tick updates remainingTime and sends reminders near fixed marks. At
 * the deadline a tick opens a dialog and calls stopCountdown, which sends an interrupted notice,
 * shuts the executor down and zeroes the state. getRemainingTime and getStatus read that shared
 * state.
 */
package com.braderio.t9ikandian.tv.common.manager;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.tv.component.activity.DialogActivity;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 家长模式管理器
 */
public class ParentControlManager {

    private static ParentControlManager instance;

    /**
     * Holds at most one running countdown and is null when none is running.
     */
    private ScheduledExecutorService scheduler;

    private long remainingTime; // 剩余时间
    private long endTime;//结束时间

    private boolean finished;   // 是否完成
    /**
     * Handler looked up by device id; every reminder and notice is sent through it.
     */
    private ClientSocketHandler messenger;

    private ParentControlManager() {
        remainingTime = 0;
    }

    public static ParentControlManager getInstance() {
        if (instance == null) {
            instance = new ParentControlManager();
        }
        return instance;
    }

    /**
     * 开始倒计时
     */
    public void startCountdown(final String deviceId, long controlTime) {
        // For example, a controlTime of 1,800,000 ms puts endTime thirty minutes ahead.
        endTime = System.currentTimeMillis() + controlTime;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (currentTime < endTime){
                    remainingTime = endTime - currentTime;//剩余验证时间
                    // The last-minute branch is tested first and fires on every tick; 45,300 ms
                    // left sends 45秒. Each minute mark matches a one-second window, such as
                    // (1,199,000, 1,200,000] for 20 minutes, which the one-second period normally
                    // hits once.
                    if (remainingTime < 60 * 1000) {  // 最后一分钟每一秒发送一次数据
                        sendRemindMessage(remainingTime / 1000 + "秒", deviceId, 15);
                    } else if (remainingTime <= 20 * 60 * 1000 && (remainingTime > 20 * 60 * 1000 - 1000)) { // 20分钟
                        sendRemindMessage("20分钟", deviceId, 18);
                    } else if (remainingTime <= 30 * 60 * 1000 && (remainingTime > 30 * 60 * 1000 - 1000)) { // 30分钟
                        sendRemindMessage("30分钟", deviceId, 18);
                    } else if (remainingTime <= 10 * 60 * 1000 && (remainingTime > 10 * 60 * 1000 - 1000)) { // 10分钟
                        sendRemindMessage("10分钟", deviceId, 18);
                    }
                }else {
                    // At or past the deadline the state is zeroed before the dialog opens and
                    // stopCountdown runs, so the client also receives the arg2 17 notice here.
                    remainingTime = 0;
                    endTime = System.currentTimeMillis();
                    if (messenger == null) {
                        messenger = ClientManager.getInstance().getClient(deviceId);
                    }
                    showTimeUpDialog();
                    // This shuts down the executor that is running this very task, so no further
                    // ticks follow.
                    stopCountdown();
                }

                Log.d("ParentControlManager", "leaveTime =  " + remainingTime);
            }
        };

        // The handler is looked up on every call, so a later call with a different deviceId
        // switches messages to that device.
        messenger = ClientManager.getInstance().getClient(deviceId);

        Message msg = new Message();
        msg.what = 22;
        msg.arg1 = 15;
        msg.arg2 = 16; // 通知手机端定时提醒设置成功
        msg.obj = "定时提醒,设置成功";
        messenger.sendMessage(msg);

        // Calling this again before stopCountdown replaces the previous task with a new one on a
        // fresh executor. The task reads the shared endTime.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(task, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Opens DialogActivity with extra_type 2 from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK because no activity is starting it.
     */
    private void showTimeUpDialog() {
        Intent intent = new Intent(BaseApp.instance, DialogActivity.class);
        intent.putExtra("extra_type", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.instance.startActivity(intent);
    }

    /**
     * Every message here uses what 22 and arg1 15; arg2 gives the kind (15 for last-minute
     * seconds, 18 for a minute mark) and obj carries the text.
     */
    private void sendRemindMessage(String content, String deviceId, int which) {
        if (messenger == null) {
            messenger = ClientManager.getInstance().getClient(deviceId);
        }
        Message msg = new Message();
        msg.what = 22;
        msg.arg1 = 15;
        msg.arg2 = which;
        msg.obj = content;
        messenger.sendMessage(msg);
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {

        // The notice is skipped when no handler was ever found for the device.
        if (messenger != null) {
            Message msg = new Message();
            msg.what = 22;
            msg.arg1 = 15;
            msg.arg2 = 17; // 定时提醒被打断，通知手机端
            messenger.sendMessage(msg);
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        endTime = System.currentTimeMillis();
        // Resetting remainingTime to 0 makes getStatus report 2 afterwards.
        remainingTime = 0;
        finished = true;
    }

    /**
     * 获取剩余时间
     */
    public long getRemainingTime() {
        return remainingTime;
    }

    public int getStatus() {
        // Returns 1 while a countdown has time left and 2 otherwise; this includes before the
        // first tick, after stopping and after expiry, since all of these leave remainingTime at
        // 0.
        return remainingTime == 0 ? 2 : 1;
    }
}
