package com.braderio.m9ikandian.base.entity;

/**
 * 热文的阅读记录
 */
public class ArticleReadInfo {
    private final String articleId;
    private final boolean read;

    public ArticleReadInfo(String articleId, boolean read) {
        this.articleId = articleId;
        this.read = read;
    }

    public String getArticleId() {
        return articleId;
    }

    public boolean isRead() {
        return read;
    }
}
