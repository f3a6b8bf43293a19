package com.braderio.m9ikandian.base.event;

/**
 * 应用内事件
 */
public interface EventListener {
    void onStateChanged(Object state);
}
