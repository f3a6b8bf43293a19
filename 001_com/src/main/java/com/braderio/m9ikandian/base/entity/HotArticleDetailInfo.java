package com.braderio.m9ikandian.base.entity;

/**
 * 热文详情：作者与头像
 */
public class HotArticleDetailInfo {
    private String author;
    private String authorImgUrl;

    public String getAuthor() {
        return author;
    }

    public String getAuthorImgUrl() {
        return authorImgUrl;
    }
}
