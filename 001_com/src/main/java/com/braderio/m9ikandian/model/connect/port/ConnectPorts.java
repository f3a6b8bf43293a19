package com.braderio.m9ikandian.model.connect.port;

import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;

/**
 * 电视端的端口，以及它登录时报的信息和心跳时间
 */
public class ConnectPorts {
    /**
     * 电视端命令通道（socket）
     */
    public static final int CONN_PORT = 26851;
    /**
     * 电视端 HTTP 服务（登录时电视端报的端口为准）
     */
    public static final int HTTP_PORT = 36377;
    /**
     * 电视端广播设备信息的 UDP 端口，手机搜索电视时收听
     */
    public static final int SEARCH_PORT = 26850;
    private static ConnectPorts instance;
    private LoginPacketReq loginPacket;
    private long heartbeatTime;

    public static synchronized ConnectPorts getInstance() {
        if (instance == null) {
            instance = new ConnectPorts();
        }
        return instance;
    }

    public void onLogin(LoginPacketReq loginPacket) {
        this.loginPacket = loginPacket;
    }

    /**
     * 电视端最近一次登录的信息，没有时为 null
     */
    public LoginPacketReq getLoginPacket() {
        return loginPacket;
    }

    public void updateHeartbeatTime(long time) {
        heartbeatTime = time;
    }
}
