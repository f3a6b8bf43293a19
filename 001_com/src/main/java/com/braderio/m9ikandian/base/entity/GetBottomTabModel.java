package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 底部导航接口的返回
 */
public class GetBottomTabModel {
    private List<BottomTabInfo> list;

    public List<BottomTabInfo> getList() {
        return list;
    }
}
