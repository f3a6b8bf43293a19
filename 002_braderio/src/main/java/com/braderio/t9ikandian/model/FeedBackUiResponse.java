package com.braderio.t9ikandian.model;

/**
 * 反馈模块的界面回调类型，没有成员
 */
public class FeedBackUiResponse {
}
