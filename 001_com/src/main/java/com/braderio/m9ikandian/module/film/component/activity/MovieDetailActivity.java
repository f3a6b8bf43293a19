package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.zsdgan.fjpsghish.R;

/**
 * 影片详情（网页）；页面以 jsBridge.playOnTv 在电视上播放影片
 */
@Route(path = "/module_film/movie_detail")
public class MovieDetailActivity extends SimpleWebActivity implements JsBridgeCallback {

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // 在页面加载前加上，页面的第一段脚本就能调用
        ((WebComponent) findView(R.id.wc_simple_web)).addJsBridge(new FilmJsBridge(this, this));
        super.initPage(savedInstanceState);
    }

    @Override
    public Object onJsCall(String methodName, String params) {
        return null;
    }
}
