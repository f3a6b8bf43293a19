package com.braderio.m9ikandian.base.entity;

/**
 * 电视上可更新的应用数
 */
public class AppTvUpdateModel {
    private int updateNum;

    public int getUpdateNum() {
        return updateNum;
    }
}
