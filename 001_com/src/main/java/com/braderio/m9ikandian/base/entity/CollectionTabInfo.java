package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * “我的”里列表页的一项：页面地址
 */
public class CollectionTabInfo implements Serializable {
    private String url;

    public CollectionTabInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
