package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * 预约的影片
 */
public class MovieInfo implements Serializable {
    private String videoId;
    private String collection;

    public String getVideoId() {
        return videoId;
    }

    public String getCollection() {
        return collection;
    }
}
