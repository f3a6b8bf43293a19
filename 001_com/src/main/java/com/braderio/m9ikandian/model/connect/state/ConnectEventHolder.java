package com.braderio.m9ikandian.model.connect.state;

/**
 * 连接事件
 */
public class ConnectEventHolder {
    public enum ConnectEvent {
        CONNECTED, DISCONNECTED
    }
}
