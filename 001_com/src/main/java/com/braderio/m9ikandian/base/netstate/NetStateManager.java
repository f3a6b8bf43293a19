package com.braderio.m9ikandian.base.netstate;

import com.braderio.m9ikandian.base.event.EventBus2;

/**
 * 手机的网络状态：3 WiFi，4 移动网络，5 未联网；变化时经 EventBus2 发出
 */
public class NetStateManager {
    private static NetStateManager instance;
    private int netState;

    public static synchronized NetStateManager getInstance() {
        if (instance == null) {
            instance = new NetStateManager();
        }
        return instance;
    }

    public void setNetState(int netState) {
        if (this.netState != netState) {
            this.netState = netState;
            EventBus2.getInstance().post(netState);
        }
    }
}
