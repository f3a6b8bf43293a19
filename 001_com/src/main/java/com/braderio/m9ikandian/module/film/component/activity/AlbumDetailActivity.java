package com.braderio.m9ikandian.module.film.component.activity;

import com.braderio.m9ikandian.base.containers.SimpleWebActivity;

/**
 * 专辑详情（网页）
 */
public class AlbumDetailActivity extends SimpleWebActivity {
}
