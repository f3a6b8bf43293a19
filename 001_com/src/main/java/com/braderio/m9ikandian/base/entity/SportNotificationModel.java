package com.braderio.m9ikandian.base.entity;

/**
 * 体育推送（赛事预约、体育消息）
 */
public class SportNotificationModel {
    private String name;
    /**
     * "1"：预约的比赛开始了
     */
    private String pptvType;
    private String img;
    private String url;

    public String getName() {
        return name;
    }

    public String getPptvType() {
        return pptvType;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
