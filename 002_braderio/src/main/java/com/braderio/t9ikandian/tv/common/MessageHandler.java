package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.os.Looper;

/**
 * 服务的主线程 Handler：电视上的提示（TipHandler）
 */
public class MessageHandler extends TipHandler {

    public MessageHandler(Context context) {
        super(context, Looper.getMainLooper());
    }
}
