package com.braderio.m9ikandian.base;

import android.content.Context;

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
}
