package com.braderio.m9ikandian.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.braderio.m9ikandian.model.connect.box.BoxSearcher;

/**
 * 应用的后台服务，启动页启动，保持应用在后台运行
 */
public class M9iService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 在后台搜索局域网里的电视
     */
    @Override
    public void onCreate() {
        super.onCreate();
        BoxSearcher.getInstance().start();
    }

    @Override
    public void onDestroy() {
        BoxSearcher.getInstance().stop();
        super.onDestroy();
    }
}
