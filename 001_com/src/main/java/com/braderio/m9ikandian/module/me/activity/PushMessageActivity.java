package com.braderio.m9ikandian.module.me.activity;

import com.braderio.m9ikandian.base.containers.SimpleWebActivity;

/**
 * 推送消息（网页）
 */
public class PushMessageActivity extends SimpleWebActivity {
}
