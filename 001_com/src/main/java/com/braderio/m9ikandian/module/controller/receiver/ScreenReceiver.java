package com.braderio.m9ikandian.module.controller.receiver;

/**
 * 电视端的播放状态
 */
public class ScreenReceiver {
    /**
     * 电视已开始播放
     */
    public static boolean hasPlayStarted;
}
