/*
 * Shows a filter web page under a loading overlay that is hidden when a page finishes. The URL is
 * the intent's navigate URL if one is given. Otherwise it is built from FILTER_PAGE_URL, with
 * videoType from the HomeTabInfo extra and selectType from the filter value extra. The title is
 * resolved in steps, each later one overwriting: the tab name or default when no URL came in, then
 * a twice-decoded columnName from the URL, then a title parameter. Page scripts can open
 * SearchActivity through FilmJsBridge. The class also serves as ARouter's SerializationService by
 * delegating to JsonUtils.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.ParamUtils;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.braderio.m9ikandian.module.film.R;

public class FilterActivity extends BaseActivity implements SerializationService {

    public static final String TAG = "FilterActivity";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_FILTER_VALUE = "extra_filter_value";

    private String mBaseUrl;
    private WebComponent webComponent;

    /**
     * Set in bindViews to whether a navigate URL came with the intent.
     */
    private boolean hasUrl = false;
    private RelativeLayout loadingContainer;

    private String filterValue;

    public HomeTabInfo homeTabInfo;

    /**
     * Still-encoded value captured from the final URL; stays null when the pattern does not match.
     */
    private String columnName = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        bindViews();
    }

    private void readIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        homeTabInfo = (HomeTabInfo) intent.getSerializableExtra(EXTRA_TYPE);
        filterValue = intent.getStringExtra(EXTRA_FILTER_VALUE);
    }

    private void bindViews() {
        loadingContainer = (RelativeLayout) findView(R.id.rl_add_view_stub);
        // Inflated with no parent, so its size comes from the layout params passed to addView.
        View layoutFragment = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
        // The loading overlay covers the container until a page finishes.
        loadingContainer.addView(layoutFragment, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Without a URL the title is the tab name, or the filter default when no tab was passed;
        // later steps may replace it.
        if (TextUtils.isEmpty(mBaseUrl)) {
            hasUrl = false;
            setTitle(homeTabInfo == null ? getString(R.string.title_saixuan) : homeTabInfo.getName());
        } else {
            hasUrl = true;
        }

        webComponent = (WebComponent) findView(R.id.web_com_web);

        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingContainer.setVisibility(View.GONE);

            }
        });
        // Registered before loadUrl so the page's scripts can reach toSearchPage from the first
        // load.
        webComponent.addJsBridge(new FilmJsBridge(FilterActivity.this, new SearchPageBridge()));

        if (TextUtils.isEmpty(mBaseUrl)) {
            // Example: a tab with resourceId 3 and filter value "hot" gives FILTER_PAGE_URL +
            // "?videoType=3&selectType=hot". A null tab leaves videoType empty, and a null filter
            // value is concatenated as the text "null".
            mBaseUrl = UrlUtils.buildUrl(AppUrls.FILTER_PAGE_URL + "?videoType=" + (homeTabInfo == null ? "" : homeTabInfo.getResourceId()) + "&selectType=" + filterValue, true);
        } else {
            mBaseUrl = UrlUtils.buildUrl(mBaseUrl, true);
        }
        webComponent.loadUrl(mBaseUrl);

        // matches() needs the whole URL to fit, and an '&' must follow the value. A columnName
        // that is the last parameter is therefore not captured. Example: "x?columnName=abc&page=1"
        // captures "abc".
        String regex = ".*columnName=(.*?)&.*";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mBaseUrl);

        if (m.matches()) {
            columnName = m.group(1);
        }

        if (TextUtils.isEmpty(columnName)) {
            Log.i(TAG, "match failure");
        } else {
            Log.i(TAG, "columnName=" + columnName);
            try {
                // Decoding twice turns a doubly encoded value into plain text. Example: "%2520"
                // becomes "%20", then a space.
                setTitle(URLDecoder.decode(URLDecoder.decode(columnName, "utf-8"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // A value encoded only once may decode to a lone "%"; the title is left unset.
                e.printStackTrace();
            }
        }

        // A substring test on "title" that runs last, so any title set above is overwritten with
        // what getParam returns.
        if (mBaseUrl.contains("title")) {
            String title = ParamUtils.getParam(mBaseUrl, "title");
            setTitle(title);
        }


    }


    /**
     * SerializationService methods convert through JsonUtils; init needs no setup here.
     */
    @Override
    public <T> T json2Object(String jsonString, Class<T> clazz) {
        return JsonUtils.fromJson(jsonString, clazz);
    }

    @Override
    public String object2Json(Object obj) {
        return JsonUtils.toJson(obj);
    }

    @Override
    public void init(Context context) {

    }

    private class SearchPageBridge implements JsBridgeCallback {

        @Override
        public Object onJsCall(String methodName, String params) {
            // Any method name other than toSearchPage returns null to the page.
            Object result = null;

            // Opens the search page; the params are handed back as the result
            if ("toSearchPage".equals(methodName)) {

                Intent intent = new Intent(FilterActivity.this, SearchActivity.class);
                intent.putExtra("extra_search", false);
                intent.putExtra("extra_search_text", "");
                intent.putExtra("extra_navigate_url", AppUrls.SEARCH_URL);
                FilterActivity.this.startActivity(intent);

                result = params;
            }
            return result;
        }
    }
}
