/*
 * Hosts the whole-network search page in a WebComponent and opens the results the page selects.
 * onInitView builds the search URL, sizes a placeholder to the status bar, loads the page with a
 * bridge that reports back to onJsCall, and requests the list of search sources into resultList.
 * When the page calls goAllNet with a JSON index and name, the matching source gives a URL. Links
 * containing pan.baidu.com open BaiduActivity; all other links open SearchDetailActivity with the
 * whole source list. Page loading and the source request run independently, so a goAllNet call
 * that arrives before the list is loaded does nothing.
 */
package com.braderio.m9ikandian.module.film.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.data.repository.WholeNetSearchRequest;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.SearchJsInfo;
import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.base.web.jsbridge.WholeNetSearchJsBridge;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.module.film.component.activity.SearchDetailActivity;
import com.braderio.m9ikandian.module.me.activity.BaiduActivity;

import java.io.Serializable;
import java.util.List;
import com.braderio.m9ikandian.module.film.R;

/**
 * 全网搜索
 */
public class SearchFragment extends BaseFragment implements JsBridgeCallback {

    public static final String TAG = "SearchFragment";

    private WebComponent webComponent;
    private String url;
    private FragmentActivity activity;

    private View statusBarPlace;  // 状态栏占位
    /**
     * Sources from the search request. It is null until the request succeeds and stays that way on
     * failure; onJsCall indexes into it.
     */
    private List<WholeNetSearchModel.ListBean> resultList;

    public SearchFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_whole_net_search;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        url = UrlUtils.buildUrl(AppUrls.SEARCH_URL);
        initViews();
        initWebView();
        loadSearchModel();
    }

    private void loadSearchModel() {
        // Loads asynchronously through the shared ApiClient; onSuccess casts the result to
        // WholeNetSearchModel.
        WholeNetSearchRequest searchRequest = new WholeNetSearchRequest(ApiClient.getInstance());
        searchRequest.load(new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                WholeNetSearchModel wholeNetSearchModel = (WholeNetSearchModel) result;
                onModelLoaded(wholeNetSearchModel);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Failure is only logged, and resultList keeps its previous value.
                Log.i(TAG, "onDataNotAvailable " + errorNo);
            }

            private void onModelLoaded(WholeNetSearchModel wholeNetSearchModel) {
                if (wholeNetSearchModel != null) {
                    Log.i(TAG, "result ==> " + wholeNetSearchModel.toString());
                    // Replaces the whole list. getList may return null, which onJsCall checks.
                    resultList = wholeNetSearchModel.getList();
                }
            }
        });
    }


    private void initViews() {
        webComponent = (WebComponent) findView(R.id.web_fragment);
        statusBarPlace = findView(R.id.view_status_bar_place);
        ViewGroup.LayoutParams params = statusBarPlace.getLayoutParams();
        // Sizing the placeholder to the system status bar pushes the web page below it.
        params.height = getStatusBarHeight();
        statusBarPlace.setLayoutParams(params);
    }

    /**
     * Looks up the platform dimen status_bar_height by name. If the id is not found, the result
     * stays 0 and the placeholder collapses.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initWebView() {
        // The page's calls reach onJsCall through this bridge.
        webComponent.addJsBridge(new WholeNetSearchJsBridge(activity, this));
        webComponent.loadUrl(url);
    }


    @Override
    public Object onJsCall(String methodName, String value) {
        if ("goAllNet".equals(methodName)) {
            // {"index":0,"name":"sdfsdf"}
            Log.i(TAG, "onMethodCall goAllNet() " + value);
            if (!TextUtils.isEmpty(value)) {
                // Parsed into SearchJsInfo, which carries the index, the query name and the
                // isSource flag.
                SearchJsInfo jsInfo = JsonUtils.fromJson(value, SearchJsInfo.class);
                if (jsInfo != null) {
                    int index = jsInfo.getIndex();
                    // Does nothing when the list is missing or empty, or when index is not below
                    // its size.
                    if (resultList != null && resultList.size() > 0 && index < resultList.size()) {
                        WholeNetSearchModel.ListBean listBean = resultList.get(index);
                        if (listBean != null) {
                            String url;
                            // With isSource, the name is appended raw to the source's search
                            // interface; for example, an interface ending in ?wd= and the name abc
                            // give ...?wd=abc. Otherwise the source's homepage link is used.
                            if (jsInfo.isSource()) {
                                url = listBean.getSearchInterface() + jsInfo.getName();
                            } else {
                                url = listBean.getHomepageLink();
                            }
                            Log.d("zhaoming", url);
                            // These links start BaiduActivity from AppContext.mContext with
                            // FLAG_ACTIVITY_NEW_TASK, which allows starting from a non-activity
                            // context. This branch runs even if the fragment is detached and
                            // returns true.
                            if (url.contains("pan.baidu.com")){
                                Intent intent = new Intent(AppContext.mContext, BaiduActivity.class);
                                intent.putExtra("extra_navigate_url", url);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.mContext.startActivity(intent);
                                return true;
                            }else {
                                // Other links need the fragment attached. The list is cast to
                                // Serializable, so resultList must be a serializable list
                                // implementation.
                                if (isAdded()) {
                                    Intent intent = new Intent(getActivity(), SearchDetailActivity.class);
                                    intent.putExtra("extra_name", jsInfo.getName());
                                    intent.putExtra("extra_list", (Serializable) resultList);
                                    intent.putExtra("extra_index", index);
                                    intent.putExtra("extra_req_url", url);
                                    intent.putExtra("extra_type", jsInfo.isSource());
                                    startActivity(intent);
                                }
                            }

                        }
                    }
                }
            }
        }
        // Returns null for every call except the pan.baidu.com branch.
        return null;
    }

}
