package com.braderio.m9ikandian.component.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.braderio.m9ikandian.model.connect.box.BoxSearcher;
import com.braderio.m9ikandian.module.controller.receiver.ScreenReceiver;

/**
 * 应用的后台服务，启动页启动，保持应用在后台运行
 */
public class M9iService extends Service {
    private final ScreenReceiver screenReceiver = new ScreenReceiver();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 在后台搜索局域网里的电视；锁屏时显示遥控
     */
    @Override
    public void onCreate() {
        super.onCreate();
        BoxSearcher.getInstance().start();
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        BoxSearcher.getInstance().stop();
        super.onDestroy();
    }
}
