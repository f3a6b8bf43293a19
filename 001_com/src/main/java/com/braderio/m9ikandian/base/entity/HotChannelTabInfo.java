package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * 影视频道的一个栏目
 */
public class HotChannelTabInfo implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
}
