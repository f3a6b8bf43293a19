/*
 * Loads the intent's navigate URL into the shared web layout, like the other live pages. Its title
 * comes from the URL's name query parameter, decoded twice, with a fixed channel-list title as the
 * fallback.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import com.braderio.m9ikandian.module.film.R;

public class PlayLiveChannelListActivity extends BaseActivity{

    private String mBaseUrl;
    private WebComponent webComponent; // webview


    @Override
    public int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        parseIntent(getIntent());
        initWebView();
        afterInit();
    }

    private void parseIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        mBaseUrl = UrlUtils.buildUrl(mBaseUrl);
    }

    private void initWebView() {
        webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.loadUrl(mBaseUrl);

        // Reads name from mBaseUrl after buildUrl has been applied; getUrlParam returns an empty
        // string when the pair is absent.
        String name = getUrlParam(mBaseUrl, "name");
        try {
            // Two decodes undo a double encoding: a%2520b becomes a%20b, then a b. If the second
            // decode throws, name keeps the once-decoded value.
            name = URLDecoder.decode(name, "utf-8");
            name = URLDecoder.decode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // A name encoded only once may decode to a lone "%"; keep the value decoded so far.
            e.printStackTrace();
        }
        // Empty covers both a missing name and one that decoded to nothing. Otherwise the channel
        // suffix is appended to the name.
        if (TextUtils.isEmpty(name)) {
            setTitle("频道列表");
        } else {
            setTitle(name + "频道");
        }
    }

    private void afterInit() {

    }

    /**
     * Returns "" when no pair matches. Without a '?' the whole URL is split. The first pair that
     * has paramName as its key wins.
     */
    public String getUrlParam(String url, String paramName) {
        String result = "";
        // For ...?id=3&name=abc the pairs are id=3 and name=abc, so name yields abc. replace
        // strips every name= in the matched pair, not just the prefix.
        String[] strs = url.substring(url.indexOf("?") + 1).split("&"); //分割
        for(String str : strs){
            if (str.startsWith(paramName + "=")) {
                result = str.replace(paramName + "=", "");
                break;
            }
        }
        return result;
    }


}
