package com.braderio.m9ikandian.base.entity;

/**
 * 电视盒子
 */
public class DevInfo {
    private int boxId;
    private String boxName = "";
    private String ip = "";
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

    private String changeName;
    private int ctrlType;

    public void setBoxId(int boxId) {
        this.boxId = boxId;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * 用户改过的名字
     */
    public String getChangeName() {
        return changeName;
    }

    public void setChangeName(String changeName) {
        this.changeName = changeName;
    }

    /**
     * 电视端的遥控方式
     */
    public void setCtrlType(int ctrlType) {
        this.ctrlType = ctrlType;
    }

    public int getCtrlType() {
        return ctrlType;
    }
}
