package com.braderio.m9ikandian.module.me.activity;

import com.braderio.m9ikandian.base.containers.SimpleWebActivity;

/**
 * 百度网盘的网页
 */
public class BaiduActivity extends SimpleWebActivity {
}
