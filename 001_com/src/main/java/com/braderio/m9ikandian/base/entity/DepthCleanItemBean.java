package com.braderio.m9ikandian.base.entity;

/**
 * 电视清理列表中的一项：名称与大小（字节）
 */
public class DepthCleanItemBean {
    private String name;
    private long size;

    public DepthCleanItemBean(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
