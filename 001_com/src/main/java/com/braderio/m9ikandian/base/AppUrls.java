package com.braderio.m9ikandian.base;

/**
 * 网页地址，都在 ApiConstants.BASE_URL 的服务器上；ApiConstants.init 换了服务器时重算
 */
public class AppUrls {
    public static String ME_PAGE_URL;
    public static String SHARE_APP_URL;
    public static String BESPOKE_FILM_URL;
    public static String BESPOKE_TV_STATION_URL;
    public static String BESPOKE_WANT_SEE_URL;
    public static String PLAY_RECORD_URL;
    public static String CONN_HELP_URL;
    public static String SEARCH_URL;
    public static String HOT_CHANNEL_URL;
    public static String FILTER_PAGE_URL;
    public static String RESERVE_URL;
    public static String LOGIN_NAVIGATE_URL;
    public static String baseUrl;
    /**
     * 热文详情页，?id=文章 id
     */
    public static String HOT_ARTICLE_URL;
    public static String shortVideoDetailUrl;
    public static String feedbackUrl;

    static {
        init();
    }

    static void init() {
        String base = ApiConstants.BASE_URL;
        ME_PAGE_URL = base + "h5/me/index.html";
        SHARE_APP_URL = base + "h5/share/app.html";
        BESPOKE_FILM_URL = base + "h5/me/bespoke_film.html";
        BESPOKE_TV_STATION_URL = base + "h5/me/bespoke_tv_station.html";
        BESPOKE_WANT_SEE_URL = base + "h5/me/bespoke_want_see.html";
        PLAY_RECORD_URL = base + "h5/me/play_record.html";
        CONN_HELP_URL = base + "h5/help/conn_help.html";
        SEARCH_URL = base + "h5/search.html";
        HOT_CHANNEL_URL = base + "h5/hot_channel.html";
        FILTER_PAGE_URL = base + "h5/filter.html";
        RESERVE_URL = base + "h5/reserve.html";
        LOGIN_NAVIGATE_URL = base + "h5/login.html";
        baseUrl = base.substring(0, base.length() - 1);
        HOT_ARTICLE_URL = base + "h5/hot_article.html";
        shortVideoDetailUrl = base + "h5/short_video.html";
        feedbackUrl = base + "h5/feedback.html";
        TV_BRAND_HELP_URL = base + "h5/help/tv_brand_help.html";
        NO_DEVICE_HELP_URL = base + "h5/help/no_device_help.html";
        TV_FUNCTION_URL = base + "h5/tv/function.html";
    }

    /**
     * 电视端 HTTP 服务（选中盒子时按默认端口，登录后按电视端报的端口）
     */
    public static String baseTvUrl;
    /**
     * 各品牌电视的连接帮助
     */
    public static String TV_BRAND_HELP_URL;
    /**
     * 搜不到电视时的帮助
     */
    public static String NO_DEVICE_HELP_URL;
    /**
     * 电视助手常用功能介绍页
     */
    public static String TV_FUNCTION_URL;
    /**
     * 电视端 HTTP 服务的应用分类（带 deviceId：本手机排好的）
     */
    public static final String tvAppSortPath = "/classification/";
}
