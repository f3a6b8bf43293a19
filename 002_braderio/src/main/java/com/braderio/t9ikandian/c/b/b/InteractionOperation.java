package com.braderio.t9ikandian.c.b.b;

import com.braderio.t9ikandian.core.callback.TvServiceCallback;

/**
 * 交互操作: the record screen's answer goes on to the TV service's callback, which the service
 * registers here.
 */
public class InteractionOperation {
    private static final InteractionOperation INSTANCE = new InteractionOperation();
    private TvServiceCallback callback;

    public static InteractionOperation getInstance() {
        return INSTANCE;
    }

    public void setCallback(TvServiceCallback callback) {
        this.callback = callback;
    }

    public void responseRecord2Client(String clientIp, int width, int height, int screenWidth, int screenHeight) {
        if (callback != null) {
            callback.responseRecord2Client(clientIp, width, height, screenWidth, screenHeight);
        }
    }
}
