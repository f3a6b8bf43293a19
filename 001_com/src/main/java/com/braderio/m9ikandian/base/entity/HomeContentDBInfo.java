package com.braderio.m9ikandian.base.entity;

/**
 * 数据库里缓存的栏目内容
 */
public class HomeContentDBInfo {
    private String homeContentData;

    public HomeContentDBInfo(String homeContentData) {
        this.homeContentData = homeContentData;
    }

    public String getHomeContentData() {
        return homeContentData;
    }
}
