package com.braderio.t9ikandian.core.service;

import android.content.Context;

/**
 * 影视模块对外的服务: 打开影片详情
 */
public interface FilmNavigator {

    void startFilmDetailActivity(Context context, String videoId);
}
