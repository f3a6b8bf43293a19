package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 电视端应用分类中的一类：类 id（1000 为全部已安装的应用）、名称与其中的应用
 */
public class TvAppSortInfo {
    private int typeId;
    private String name;
    private List<AppInfoModel> list;

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public List<AppInfoModel> getList() {
        return list;
    }
}
