package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 服务的主线程 Handler：客户端连接和广播在这里执行界面上的提示
 */
public class MessageHandler extends Handler {

    public MessageHandler(Context context) {
        super(Looper.getMainLooper());
    }
}
