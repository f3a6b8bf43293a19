package com.braderio.m9ikandian.base;

/**
 * 网页地址，按 ApiConstants.BASE_URL（ApiConstants.init 时重算）
 */
public class AppUrls {
    public static String baseUrl;
    /**
     * 热文详情页，?id=文章 id
     */
    public static String HOT_ARTICLE_URL;
    public static String shortVideoDetailUrl;
    public static String feedbackUrl;
    public static String loginUrl;
    public static String searchUrl;

    static {
        init();
    }

    static void init() {
        baseUrl = ApiConstants.BASE_URL.substring(0, ApiConstants.BASE_URL.length() - 1);
        HOT_ARTICLE_URL = baseUrl + "/newPage/hotArticle/detail.html";
        shortVideoDetailUrl = baseUrl + "/newPage/shortVideo/detail.html";
        feedbackUrl = baseUrl + "/newPage/feedback/feedback.html";
        loginUrl = baseUrl + "/newPage/login/login.html";
        searchUrl = baseUrl + "/newPage/search/search.html";
    }
}
