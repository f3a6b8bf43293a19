package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 首页导航：显示的栏目与隐藏的栏目
 */
public class TabModel {
    private List<HomeTabInfo> list;
    private List<HomeTabInfo> listHide;

    public List<HomeTabInfo> getList() {
        return list;
    }

    public List<HomeTabInfo> getListHide() {
        return listHide;
    }

    public TabModel(List<HomeTabInfo> list, List<HomeTabInfo> listHide) {
        this.list = list;
        this.listHide = listHide;
    }
}
