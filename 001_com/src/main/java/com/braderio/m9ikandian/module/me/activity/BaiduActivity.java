package com.braderio.m9ikandian.module.me.activity;

import com.braderio.m9ikandian.base.containers.SimpleWebActivity;

/**
 * 网盘链接（网页）
 */
public class BaiduActivity extends SimpleWebActivity {
}
