package com.braderio.m9ikandian.model.connect.packet;

/**
 * 电视的登录包（类型 100）：电视的渠道
 */
public class LoginPacketReq extends BasePacket {
    public String channelType;
    public String channelNumber;

    public LoginPacketReq() {
        ctrlType = 100;
    }
}
