package com.braderio.m9ikandian.model.connect.listener;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

/**
 * 收到电视发来的数据包
 */
public interface PacketListener {
    void onPacket(BasePacket packet);
}
