package com.braderio.m9ikandian.base;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * 本次运行的会话信息
 */
public class ActivityUtils {
    private static ActivityUtils instance;
    private final String sessionId = UUID.randomUUID().toString();

    public static synchronized ActivityUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    /**
     * 每次启动应用生成一个会话号
     */
    public String getSessionId() {
        return sessionId;
    }

    private final LinkedHashMap<String, String> sectionMap = new LinkedHashMap<>();
    private String tidbitsEtag;

    /**
     * 用户上次整理首页栏目的时间（没有时为 null），请求首页导航时带上
     */
    public String getOptTime() {
        return AppPrefs.getTabOptTime(AppContext.mContext);
    }

    /**
     * 本次运行里打开过的专区（id -> 名称）
     */
    public LinkedHashMap<String, String> getSectionMap() {
        return sectionMap;
    }

    public String getUserId() {
        return AppPrefs.getUserId(AppContext.mContext);
    }

    /**
     * 取出该栏目花絮上次的 ETag
     */
    public void loadTidbitsEtag(String tabId) {
        tidbitsEtag = AppPrefs.getTidbitsEtag(AppContext.mContext, tabId);
    }
}
