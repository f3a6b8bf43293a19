package com.braderio.m9ikandian.common;

/**
 * EventBusHelper 的订阅者
 */
public interface EventCallback {
    void onEvent(EventBusHelper helper, Object event);
}
