package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 发现页热文列表的一项；isAD 的是插在列表里的广告占位
 */
public class HotArticleInfo {
    private String id;
    private String headline;
    private String author;
    private String authorImgUrl;
    private String digest;
    private int dummyVisits;
    private int imgNumber;
    private List<String> imgUrlList;
    private boolean hasRead;
    public boolean isAD;

    public String getId() {
        return id;
    }

    public String getHeadline() {
        return headline;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorImgUrl() {
        return authorImgUrl;
    }

    public String getDigest() {
        return digest;
    }

    public int getDummyVisits() {
        return dummyVisits;
    }

    public void setDummyVisits(int dummyVisits) {
        this.dummyVisits = dummyVisits;
    }

    public int getImgNumber() {
        return imgNumber;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
