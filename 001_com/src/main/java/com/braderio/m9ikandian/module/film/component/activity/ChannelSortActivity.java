/*
 * Shows a web page in a web component. It reads the URL extra from the launching intent, passes it
 * through UrlUtils.buildUrl, binds the component and sets a fixed title. It then installs a
 * callback that logs load events and swaps in the page's own title when one arrives, and loads the
 * URL. The callback is installed before loadUrl so it is in place for this load's events.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.module.film.R;

public class ChannelSortActivity extends BaseActivity {

    private static final String TAG = "ChannelSortActivity";
    private WebComponent webComponent;
    public String url;
    public String title;

    @Override
    public int getLayoutId() {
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
                // Null or empty titles are ignored, so the fixed title from initData stays until
                // the page reports a non-empty one.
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
        // Placeholder title, shown until onReceivedTitle supplies the page's own.
        setTitle("分类");
    }

}
