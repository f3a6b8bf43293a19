package com.braderio.m9ikandian.base.entity;

/**
 * 启动图配置
 */
public class BootGraphModel {
    private String url;
    private String timeLong;
    private String show;

    public String getUrl() {
        return url;
    }

    public String getTimeLong() {
        return timeLong;
    }

    public String getShow() {
        return show;
    }

    @Override
    public String toString() {
        return "BootGraphModel{url='" + url + "', timeLong='" + timeLong + "', show='" + show + "'}";
    }
}
