package com.braderio.m9ikandian.model.connect.state;

/**
 * 连接状态
 */
public class ConnectEventHolder {
    public enum ConnectEvent {
        IDLE, CONNECTED
    }
}
