package com.braderio.m9ikandian.base;

import com.braderio.m9ikandian.component.service.MyIntentService;
import com.igexin.sdk.PushManager;

/**
 * 推送初始化：启动推送并登记接收消息的 MyIntentService
 */
public class PushManager2 {
    private static final PushManager2 INSTANCE = new PushManager2();

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    public void init() {
        PushManager.getInstance().initialize(AppContext.mContext);
        PushManager.getInstance().registerPushIntentService(AppContext.mContext, MyIntentService.class);
    }

    public void initYk() {
        init();
    }
}
