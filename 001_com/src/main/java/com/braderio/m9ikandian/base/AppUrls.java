package com.braderio.m9ikandian.base;

/**
 * 网页与电视端的地址
 */
public class AppUrls {
    /**
     * 电视端 HTTP 服务（选中盒子时按默认端口，登录后按电视端报的端口）
     */
    public static String baseTvUrl;
    /**
     * 连接帮助
     */
    public static final String CONN_HELP_URL = ApiConstants.BASE_URL + "h5/conn_help.html";
    /**
     * 各品牌电视的连接帮助
     */
    public static final String TV_BRAND_HELP_URL = ApiConstants.BASE_URL + "h5/tv_brand_help.html";
    /**
     * 搜不到电视时的帮助
     */
    public static final String NO_DEVICE_HELP_URL = ApiConstants.BASE_URL + "h5/no_device_help.html";
}
