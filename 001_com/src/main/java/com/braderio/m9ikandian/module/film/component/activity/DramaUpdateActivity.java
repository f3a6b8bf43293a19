/*
 * Shows a web page under a fixed title until the page reports its own. The activity is registered
 * with ARouter at "/module_film/juji_page". initPage reads the navigate URL from the intent,
 * builds it and binds the web component. It then sets the placeholder title, installs a logging
 * callback that adopts non-empty page titles, and loads the URL.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.module.film.R;

@Route(path = "/module_film/juji_page")
public class DramaUpdateActivity extends BaseActivity {

    private static final String TAG = "DramaUpdateActivity";
    private WebComponent webComponent;
    /**
     * The field is also marked for ARouter injection under the same extra name, but initPage reads
     * the intent extra directly and overwrites it.
     */
    @Autowired(name = "extra_navigate_url")
    public String url;
    public String title;

    @Override
    public int getLayoutId() {
        // Reuses the channel sort layout, which must hold the wc_content_activity_base_web
        // component that bindViews looks up.
        return R.layout.activity_channel_sort;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        url = getIntent().getStringExtra("extra_navigate_url");
        url = UrlUtils.buildUrl(url);
        bindViews();
        initData();

        webComponent.setWebViewCallback(new WebViewCallback() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished: " + url);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "onProgressChanged() called with: newProgress = [" + newProgress + "]");

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.d(TAG, "onReceivedTitle() called with: title = [" + title + "]");
                // Only a non-empty page title replaces the fixed title set in initData.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        webComponent.loadUrl(url);
    }

    private void bindViews() {
        webComponent = (WebComponent) findView(R.id.wc_content_activity_base_web);
    }

    private void initData() {
        setTitle("剧集更新");
    }

}
