package com.braderio.m9ikandian.model.connect.packet;

/**
 * 与电视之间的数据包：ctrlType 为包的类型
 */
public class BasePacket {
    protected int ctrlType;

    public int getCtrlType() {
        return ctrlType;
    }
}
