package com.braderio.m9ikandian.base;

import android.app.Application;
import android.content.Context;

/**
 * The application's shared state. AppContext and M9iApp extend it, so the one application object serves
 * AppConfig, AppContext and M9iApp.
 */
public class AppConfig extends Application {
    public static Context mContext;

    /**
     * 登录页交回的“我的”页地址（"refresh"：重新加载），“我的”页回到前台时加载后清空
     */
    public static String pendingUrl = "";

    /**
     * 首页“继续观看”：上次播放的影片名与详情页地址（没有时为空串）
     */
    public static String playName;
    public static String lastPlayUrl = "";
    public static boolean showPlaying;
    public static String loginToken;
    public static String refreshState;
    public static boolean isPlayServiceRunning;
    public static boolean isCastConnected;

    /**
     * 已连上电视
     */
    public static boolean isConnected;
    /**
     * 短视频可在电视上播放（服务器按列表第一项给出）
     */
    public static boolean taoTvEnabled;
    public static String tokenSource;
}
