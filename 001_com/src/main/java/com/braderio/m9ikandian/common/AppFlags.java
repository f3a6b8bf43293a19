package com.braderio.m9ikandian.common;

/**
 * 应用的功能开关
 */
public class AppFlags {
    /**
     * 关掉首页的“正在观看/继续观看”
     */
    public static boolean playingDisabled;
    /**
     * 投屏音乐时为 false
     */
    public static boolean screenOn = true;
}
