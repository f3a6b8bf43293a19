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
    /**
     * 短视频可在电视上播放（服务器按列表第一项给出）
     */
    public static boolean taoTvEnabled;
    public static String tokenSource;

    /**
     * 已连上电视（电视端已登录）。tvConnected、isTvConnected、is9iConnected、isBoxConnected、
     * boxConnected、isCastConnected、tvOnline、isOnline、isTvAppRunning、tvLoggedIn 都是这个状态
     */
    public static boolean isConnected;
    public static boolean isLinked;
    public static boolean isReady;
    /**
     * 电视端登录时报的信息
     */
    public static int tvVersion;
    /**
     * 电视在播放（isPlaying 也是它）
     */
    public static boolean tvPlaying;
    public static String channelType;
    public static String channelNumber;
    public static boolean canRecord;
    public static boolean canScreenShot;
    public static boolean canScreenRecording;
    public static boolean canScreenProjection;
    public static String rootPath;
    public static String screenshotsPath;
    /**
     * 电视端的播放状态
     */
    public static boolean noVideoType;
    public static boolean playStarted;
    public static int playingAppType;
    public static boolean recordIdle;
    public static String collectionType = "";
    public static int tvUpdateAppNum;
    public static String url;
    public static boolean isSingleSeries;
    public static int playMode;
    /**
     * 投屏（UPnP）
     */
    public static boolean upnpEnabled;
    public static int upnpState;
    /**
     * 遥控的按键音（默认开）
     */
    public static boolean keySoundEnabled = true;

    /**
     * 遥控可用：连着的电视端报了遥控方式（登录包与 42 包的 ctrlType，1 插件、3 系统级）；
     * 电视端已连上而遥控方式为 0 时遥控不可用（电视硬件限制）
     */
    public static boolean controllerOnline;
    /**
     * 从这个版本起，电视端 /classification/ 的应用列表带服务器版本号，可查应用更新
     */
    public static int minUpdateCheckVersionCode = 105;
}
