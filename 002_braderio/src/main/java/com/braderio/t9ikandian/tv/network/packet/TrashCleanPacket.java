package com.braderio.t9ikandian.tv.network.packet;

/**
 * 垃圾清理结果: the bytes cleaned.
 */
public class TrashCleanPacket {
    public long cleanedTrash;
}
