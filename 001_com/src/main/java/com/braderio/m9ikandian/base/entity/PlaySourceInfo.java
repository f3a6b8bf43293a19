package com.braderio.m9ikandian.base.entity;

/**
 * 短视频的播放源；retDesc 为 "empty" 时没有播放源
 */
public class PlaySourceInfo {
    private String retDesc;
    private String playLinks;

    public String getRetDesc() {
        return retDesc;
    }

    public String getPlayLinks() {
        return playLinks;
    }
}
