package com.braderio.m9ikandian.module.film.component.activity;

import com.braderio.m9ikandian.base.containers.SimpleWebActivity;

/**
 * 体育详情（网页）
 */
public class SportDetailActivity extends SimpleWebActivity {
}
