package com.braderio.m9ikandian.base.entity;

import java.util.HashSet;
import java.util.Set;

/**
 * 播放应用的信息
 */
public class MyAppInfo {
    /**
     * 需要在电视上再点确定才全屏播放的应用（低版本播放器）的 id
     */
    public static final Set<String> lowPlayerIds = new HashSet<>();

    public static boolean isLowPlayer(String appId) {
        return lowPlayerIds.contains(appId);
    }
}
