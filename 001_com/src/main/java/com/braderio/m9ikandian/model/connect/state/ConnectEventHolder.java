package com.braderio.m9ikandian.model.connect.state;

/**
 * 连接状态
 */
public class ConnectEventHolder {

    public enum ConnectEvent {
        /**
         * 没有连着电视
         */
        IDLE,
        /**
         * 连上了电视（电视端已登录）
         */
        CONNECTED
    }
}
