package com.braderio.m9ikandian.base.entity;

/**
 * 最近在电视上卸载的应用
 */
public class CoolStartPoint {
    public static String packName;
    public static String appName;
}
