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
     * 已连上电视
     */
    public static boolean isConnected;
    /**
     * 短视频可在电视上播放（服务器按列表第一项给出）
     */
    public static boolean taoTvEnabled;
    /**
     * 网页登录后的 token 与其来源
     */
    public static String loginToken;
    public static String tokenSource;
}
