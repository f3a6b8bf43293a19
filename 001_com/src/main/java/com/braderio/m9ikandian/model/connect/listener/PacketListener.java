package com.braderio.m9ikandian.model.connect.listener;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

/**
 * 收到电视端的数据包（在主线程调用）
 */
public interface PacketListener {
    void onPacketReceived(BasePacket packet);
}
