package com.braderio.m9ikandian.module.tv.activity;

/**
 * 电视文件管理（这里只有传文件与电视文件页用到的常量；页面由电视页签的功能入口一方写）
 */
public class TvFileManagerActivity {
    /**
     * 电视上的视频（电视端 /fileMedia/，catalogType 5）
     */
    public static final String FILE_LIST_URL = "/fileMedia/?catalogType=5";
    /**
     * 按目录浏览（catalogType 1：本机存储的目录）
     */
    public static final int TYPE_FOLDER = 1;
}
