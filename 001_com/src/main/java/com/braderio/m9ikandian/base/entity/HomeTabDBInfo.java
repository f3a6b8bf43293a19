package com.braderio.m9ikandian.base.entity;

/**
 * 数据库里缓存的首页导航
 */
public class HomeTabDBInfo {
    private String hometabData;

    public HomeTabDBInfo(String hometabData) {
        this.hometabData = hometabData;
    }

    public String getHometabData() {
        return hometabData;
    }
}
