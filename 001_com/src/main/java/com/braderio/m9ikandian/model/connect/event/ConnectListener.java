package com.braderio.m9ikandian.model.connect.event;

/**
 * 连接状态（Integer）的变化（ConnectStateManager 注册）：1 连上，2 正在连接，3 未连上或已断开
 */
public interface ConnectListener {
    void onEvent(Object data);
}
