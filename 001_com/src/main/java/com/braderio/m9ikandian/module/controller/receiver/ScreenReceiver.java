package com.braderio.m9ikandian.module.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.module.controller.activity.LockScreenActivity;

/**
 * 屏幕关闭（锁屏）时，连着电视就在锁屏上显示遥控（LockScreenActivity）；由后台服务注册
 */
public class ScreenReceiver extends BroadcastReceiver {
    /**
     * 电视已开始播放
     */
    public static boolean hasPlayStarted;
    /**
     * 电视在播放（播放结束时清除）
     */
    public static boolean screenPlaying;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && AppConfig.isConnected && !LockScreenActivity.isAlive) {
            Intent lockIntent = new Intent(context, LockScreenActivity.class);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    }
}
