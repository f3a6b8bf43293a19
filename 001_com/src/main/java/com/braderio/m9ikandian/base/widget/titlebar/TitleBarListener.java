package com.braderio.m9ikandian.base.widget.titlebar;

/**
 * 标题栏的点击：keyCode 53 返回，100 右边的按钮；返回 true 时标题栏关闭页面
 */
public interface TitleBarListener {
    boolean onTitleBarClick(int keyCode);
}
