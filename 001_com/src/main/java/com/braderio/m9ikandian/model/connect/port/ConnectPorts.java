package com.braderio.m9ikandian.model.connect.port;

import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;

/**
 * 电视端的端口
 */
public class ConnectPorts {
    /**
     * 电视端命令通道（socket）
     */
    public static final int CONN_PORT = 26851;

    private static final ConnectPorts instance = new ConnectPorts();
    private LoginPacketReq loginPacket;

    public static ConnectPorts getInstance() {
        return instance;
    }

    /**
     * 电视连上后发来的登录包，没有时为 null
     */
    public LoginPacketReq getLoginPacket() {
        return loginPacket;
    }
}
