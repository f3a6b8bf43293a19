package com.braderio.m9ikandian.base.entity;

/**
 * 按 id 请求热文详情的返回
 */
public class HotArticleData {
    private HotArticleDetailInfo dto;

    public HotArticleDetailInfo getDto() {
        return dto;
    }
}
