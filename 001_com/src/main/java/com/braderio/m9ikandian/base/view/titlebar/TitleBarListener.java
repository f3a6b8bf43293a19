package com.braderio.m9ikandian.base.view.titlebar;

/**
 * 标题栏的点击：keyCode 53 为返回；返回 true 时标题栏关闭页面
 */
public interface TitleBarListener {
    int KEY_BACK = 53;

    boolean onTitleBarClick(int keyCode);
}
