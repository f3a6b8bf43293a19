package com.braderio.t9ikandian.tv.component.activity;

import android.app.Activity;

/**
 * 影片详情（ITvServiceResponse.toTvMovieDetailActivity 以 "data" 传入 FeatureDetailModel.ResultBean 打开）。
 * No job opens it yet, so it holds no screen of its own.
 */
public class TvMovieDetailActivity extends Activity {
}
