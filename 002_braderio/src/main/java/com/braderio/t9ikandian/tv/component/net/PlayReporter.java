package com.braderio.t9ikandian.tv.component.net;

import android.content.Context;

/**
 * 播放上报：服务启动时保存上下文
 */
public class PlayReporter {
    private static PlayReporter instance;
    private Context context;

    public static synchronized PlayReporter getInstance() {
        if (instance == null) {
            instance = new PlayReporter();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
