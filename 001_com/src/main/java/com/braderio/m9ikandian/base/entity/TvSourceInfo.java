package com.braderio.m9ikandian.base.entity;

/**
 * 电视直播的播放应用
 */
public class TvSourceInfo {
    private String name;

    public String getName() {
        return name;
    }
}
