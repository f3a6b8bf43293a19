package com.braderio.m9ikandian.base;

/**
 * 应用的网页地址（相对服务器地址，UrlUtils.buildUrl 补全）
 */
public class AppUrls {
    public static final String SEARCH_URL = "h5/search.html";
    public static final String HOT_CHANNEL_URL = "h5/hot_channel.html";
    public static final String FILTER_PAGE_URL = "h5/filter.html";
    public static final String RESERVE_URL = "h5/reserve.html";
    public static final String LOGIN_NAVIGATE_URL = "h5/login.html";
}
