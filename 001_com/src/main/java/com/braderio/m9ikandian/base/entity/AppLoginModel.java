package com.braderio.m9ikandian.base.entity;

/**
 * 登录被清除（服务器推送下线）时发出的事件
 */
public class AppLoginModel {
}
