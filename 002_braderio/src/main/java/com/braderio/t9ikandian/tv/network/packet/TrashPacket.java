package com.braderio.t9ikandian.tv.network.packet;

/**
 * 垃圾扫描结果(字节): the total and each kind.
 */
public class TrashPacket {
    public long TotalSize;
    public long systemTrash;
    public long appTrash;
    public long adTrash;
    public long softTrash;
    public long memoryTrash;

    public void setTotalSize(long totalSize) {
        TotalSize = totalSize;
    }

    public void setSystemTrash(long systemTrash) {
        this.systemTrash = systemTrash;
    }

    public void setAppTrash(long appTrash) {
        this.appTrash = appTrash;
    }

    public void setAdTrash(long adTrash) {
        this.adTrash = adTrash;
    }

    public void setSoftTrash(long softTrash) {
        this.softTrash = softTrash;
    }

    public void setMemoryTrash(long memoryTrash) {
        this.memoryTrash = memoryTrash;
    }
}
