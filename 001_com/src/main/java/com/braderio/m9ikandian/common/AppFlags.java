package com.braderio.m9ikandian.common;

/**
 * 应用的运行标志
 */
public class AppFlags {
    /**
     * 投屏音乐时为 false
     */
    public static boolean screenOn = true;
}
