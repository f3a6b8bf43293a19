package com.braderio.m9ikandian.base.entity;

/**
 * 短链接接口的一项
 */
public class ShortUrlModel {
    private String url_short;

    public String getUrl_short() {
        return url_short;
    }
}
