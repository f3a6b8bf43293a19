/*
 * Opens the feedback web page and passes it device and app data. The URL comes from the
 * "extra_navigate_url" extra, goes through UrlUtils.buildUrl and gets a deviceType parameter. Once
 * the page finishes loading, JavaScript calls send it the app version and the saved recommended TV
 * id. A later activity result can deliver brand data to the page. Every string placed inside a
 * JavaScript literal goes through escapeJs first.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.module.me.R;

@Route(path = "/lib_base/feed_back")
public class FeedbackActivity extends BaseActivity {
    private WebComponent webComponent;

    /**
     * appendDeviceType overwrites this field from the intent, so the value used for loading always
     * comes from that read.
     */
    @Autowired(name = "extra_navigate_url")
    public String mBaseUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // The URL must be complete before loadUrl runs at the end of initPage.
        appendDeviceType(getIntent());
        bindWebView();
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String versionName = getString(R.string.app_name) + AppUtils.getVersionName(FeedbackActivity.this);
                webComponent.evaluateJs("javascript: getAPPVersion('"+escapeJs(versionName)+"')");
                String recommendTvId = AppPrefs.getRecommendTvId(FeedbackActivity.this);
                webComponent.evaluateJs("javascript: tuijianTV('"+escapeJs(recommendTvId)+"')");
            }
        });
        webComponent.loadUrl(mBaseUrl);
        setTitle("意见与反馈");
    }

    private void appendDeviceType(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        mBaseUrl = UrlUtils.buildUrl(mBaseUrl);
        // The OS release is joined directly to "Android". For example, release "9" gives
        // "&deviceType=Android9".
        mBaseUrl = mBaseUrl + "&deviceType=" + "Android" + Build.VERSION.RELEASE;
        Log.d("url",mBaseUrl);
    }

    private void bindWebView() {
        webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.addJsBridge(new MeJsBridge(null));
    }

    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
                    || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 12312 with a non-null Intent passes the "extra_brand_data" string to
        // the page's tvbrands function.
        if(resultCode==12312&&data!=null){
        String value = data.getStringExtra("extra_brand_data");
        webComponent.evaluateJs("javascript: tvbrands('" + escapeJs(value) + "')");
        }
    }
}
