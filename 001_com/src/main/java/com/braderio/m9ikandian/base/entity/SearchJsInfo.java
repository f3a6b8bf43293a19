package com.braderio.m9ikandian.base.entity;

/**
 * 搜索页选中的搜索源
 */
public class SearchJsInfo {
    private int index;
    private String name;
    private boolean source;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isSource() {
        return source;
    }
}
