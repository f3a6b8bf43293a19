package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * 首页导航的一个栏目
 */
public class HomeTabInfo implements Serializable {
    private String id;
    private String name;
    private String url;
    private String resourceId;
    private int tabType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getTabType() {
        return tabType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
