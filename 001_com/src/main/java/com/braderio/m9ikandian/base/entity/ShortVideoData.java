package com.braderio.m9ikandian.base.entity;

/**
 * 按 id 请求短视频的返回
 */
public class ShortVideoData {
    private VideoListInfo dto;

    public VideoListInfo getDto() {
        return dto;
    }
}
