package com.braderio.m9ikandian.model.connect.state;

/**
 * 与电视的连接状态变化
 */
public interface ConnectStateListener {
    void onConnectStateChanged(ConnectEventHolder.ConnectEvent event);
}
