/*
 * Loads the intent's navigate URL, after UrlUtils.buildUrl, into a web component and chooses a
 * title. A non-empty title extra is shown as is. Otherwise, when the URL contains "name", the
 * value of its name parameter is shown.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.braderio.m9ikandian.base.ParamUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.film.R;

//电影系列
public class FilmSeriesActivity extends BaseActivity {

    private static final String TAG = "FilmSeriesActivity";
    public String url;
    public String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {

        url = getIntent().getStringExtra("extra_navigate_url");
        url = UrlUtils.buildUrl(url);
        title = getIntent().getStringExtra("extra_title");
        WebComponent webComponent = (WebComponent) findView(R.id.wc_content_activity_base_web);
        //这里当获取到的标题不为null不需要拼接了,直接显示该标题
        if (url.contains("name") && TextUtils.isEmpty(title)) {
            setTitle(ParamUtils.getParam(url, "name"));
        } else {
            // A null title is shown as an empty title.
            setTitle(title == null ? "" : title);
        }
        webComponent.loadUrl(url);
    }
}
