package com.braderio.m9ikandian.base.entity;

/**
 * 广告配置
 */
public class AdvertInfoModel {
    private boolean flag;
    private boolean protogenesis;
    private boolean insert;

    public boolean isFlag() {
        return flag;
    }

    public boolean isProtogenesis() {
        return protogenesis;
    }

    public boolean isInsert() {
        return insert;
    }
}
