package com.braderio.m9ikandian.base.entity;

/**
 * 底部导航的一项：名称与选中、未选中的图标地址
 */
public class BottomTabInfo {
    private String name;
    private String clickedImg;
    private String unClickedImg;

    public String getName() {
        return name;
    }

    public String getClickedImg() {
        return clickedImg;
    }

    public String getUnClickedImg() {
        return unClickedImg;
    }
}
