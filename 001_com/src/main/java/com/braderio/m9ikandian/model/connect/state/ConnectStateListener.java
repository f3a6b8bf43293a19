package com.braderio.m9ikandian.model.connect.state;

/**
 * 与电视的连接连上或断开（在主线程调用）
 */
public interface ConnectStateListener {
    void onConnectStateChanged(ConnectEventHolder.ConnectEvent event);
}
