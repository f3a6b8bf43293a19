package com.braderio.m9ikandian.module.film.component.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;

/**
 * 影片详情（网页）
 */
@Route(path = "/module_film/movie_detail")
public class MovieDetailActivity extends SimpleWebActivity {
}
