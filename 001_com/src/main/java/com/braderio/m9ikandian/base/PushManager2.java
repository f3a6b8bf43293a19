package com.braderio.m9ikandian.base;

import com.igexin.sdk.PushManager;

/**
 * 推送初始化
 */
public class PushManager2 {
    private static final PushManager2 INSTANCE = new PushManager2();

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    public void init() {
        PushManager.getInstance().initialize(AppContext.mContext);
    }

    public void initYk() {
        init();
    }
}
