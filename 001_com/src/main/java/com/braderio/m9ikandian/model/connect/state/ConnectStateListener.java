package com.braderio.m9ikandian.model.connect.state;

/**
 * 连接状态的变化（ConnectController 注册）
 */
public interface ConnectStateListener {
    void onStateChanged(ConnectEventHolder.ConnectEvent connectEvent);
}
