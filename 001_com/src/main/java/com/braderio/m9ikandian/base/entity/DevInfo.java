package com.braderio.m9ikandian.base.entity;

/**
 * 电视盒子
 */
public class DevInfo {
    private int boxId;
    private String boxName;
    private String ip;
    private String mac;
    private String imgUrl;

    public int getBoxId() {
        return boxId;
    }

    public String getBoxName() {
        return boxName;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
