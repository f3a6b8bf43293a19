package com.braderio.m9ikandian.base.entity;

/**
 * 网页要切换到的栏目
 */
public class HomeTabModel {
    private String name;
    private String MID;
    private String BID;
    private String dataid;

    public String getName() {
        return name;
    }

    public String getMID() {
        return MID;
    }

    public String getBID() {
        return BID;
    }

    public String getDataid() {
        return dataid;
    }
}
