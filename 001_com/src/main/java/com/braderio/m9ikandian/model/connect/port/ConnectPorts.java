package com.braderio.m9ikandian.model.connect.port;

/**
 * 电视端的端口
 */
public class ConnectPorts {
    /**
     * 电视端命令通道（socket）
     */
    public static final int CONN_PORT = 26851;
}
