package com.braderio.m9ikandian.component.activity;

/**
 * 另一个包名（启动页 handleYkPackage）的主界面
 */
public class HomeYkActivity extends MainActivity {
}
