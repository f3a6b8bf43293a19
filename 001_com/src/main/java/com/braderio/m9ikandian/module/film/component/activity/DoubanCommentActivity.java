/*
 * Loads the URL from the launching intent's navigate extra into a web component, under a fixed
 * title taken from a string resource. loadCommentUrl must run before initData so the URL is built,
 * and bindViews must run before it so the component exists. No callback is set, so the page never
 * changes the title.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.film.R;

public class DoubanCommentActivity extends BaseActivity {

    public String commentUrl;
    private WebComponent webComponent;
    private final String LOG_TAG = "DoubanCommentActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        loadCommentUrl();
        bindViews();
        initData();
        setTitle(getString(R.string.title_douban_comment));
    }

    private void loadCommentUrl() {
        Intent intent = getIntent();
        commentUrl = intent.getStringExtra("extra_navigate_url");
        commentUrl = UrlUtils.buildUrl(commentUrl, true);
    }

    private void bindViews() {
        webComponent = (WebComponent) findView(R.id.wc_content_activity_base_web);
    }

    private void initData() {
        webComponent.loadUrl(commentUrl);
    }

}
