package com.braderio.m9ikandian.model.connect.event;

/**
 * 与电视的连接事件（ConnectManager.register 注册）：data 为事件码（Integer）
 */
public interface ConnectListener {
    void onEvent(Object data);
}
