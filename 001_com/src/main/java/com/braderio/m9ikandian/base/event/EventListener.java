package com.braderio.m9ikandian.base.event;

/**
 * EventBus2 的订阅者
 */
public interface EventListener {
    /**
     * 网络状态：3 WiFi，4 移动网络，5 无网络
     */
    void onStateChange(Object state);
}
