/*
 * Shows one collection tab as a web page inside a pull-to-refresh container, with a thin progress
 * bar on top. The tab's URL comes from a serialized argument, and setup runs only when that
 * argument is present: it builds the WebComponent, wraps its WebView in a SpringView, adds a JS
 * bridge, loads the URL and adds the progress bar. Page callbacks drive the loading overlay and
 * the progress bar. Pulling down asks the page to refresh itself through JavaScript, and a
 * "toHomePage" call from the page is broadcast before the host activity closes.
 */
package com.braderio.m9ikandian.module.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.CollectionTabInfo;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.module.me.R;
import com.braderio.m9ikandian.module.me.activity.PlayRecordActivity;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;

/**
 * 我的 - 收藏Tab模块Fragment
 */
public class CollectTabFragment extends BaseFragment implements JsBridgeCallback {

    private static final String EXTRA_TAB_INFO_KEY = "extra_tab_info";
    private WebComponent webComponent;
    private CollectionTabInfo tabInfo;
    private String mBaseUrl;
    private RelativeLayout loadingLayout;
    private SpringView springView;
    private RelativeLayout wrapperLayout;
    private ProgressController progressController;
    private boolean userVisible;
    private final String LOG_TAG = "CollectTabFragment";

    /**
     * Keeps the tab info in the arguments rather than a field, so onInitView can read it back
     * after the framework recreates the fragment.
     */
    public static CollectTabFragment newInstance(CollectionTabInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TAB_INFO_KEY, info);
        CollectTabFragment fragment = new CollectTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection_tab;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        // Without tab info none of the init steps run, so webComponent, springView and
        // progressController stay null; the null checks in onResume, onDestroyView and the
        // progress helpers cover that case.
        tabInfo = (CollectionTabInfo) getArguments().getSerializable(EXTRA_TAB_INFO_KEY);
        if (tabInfo != null) {
            mBaseUrl = tabInfo.getUrl();
            // Order matters: initWebView needs the webComponent created here, and initProgressBar
            // adds to wrapperLayout, which is found here.
            initViews();
            initWebView();
            initProgressBar();
        }
    }

    private void initViews() {
        loadingLayout = (RelativeLayout) findView(R.id.rl_loading);
        wrapperLayout = (RelativeLayout) findView(R.id.rl_wrapper);
        webComponent = new WebComponent(getActivity(), true);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Guards callbacks that fire before initSpringView has assigned springView.
                if (springView!=null){
                    updateProgress(newProgress);
                }
            }

            @Override
            public void onPageLoaded(WebView view, String url) {
                super.onPageLoaded(view, url);
                if (springView!=null){
                    resetProgress();
                }
            }
        });

        // Runs after webComponent is built because the SpringView wraps webComponent.getWebView().
        initSpringView();

    }

    private void initWebView() {
        webComponent.addJsBridge(new MeJsBridge(this));
        // The bridge is registered before the first load, so page scripts can reach onJsCall from
        // the start.
        webComponent.loadUrl(mBaseUrl);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Cached from the hint after the superclass updates it; here it is only logged.
        userVisible = getUserVisibleHint();
        Log.d(LOG_TAG, "setUserVisibleHint: "+userVisible);
    }

    private void initSpringView() {
        //init refresh view
        springView = new SpringView(getActivity(), webComponent.getWebView());
        wrapperLayout.addView(springView);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webComponent != null) {
                    // The refresh is handed to the page's own script; the native side does not
                    // reload the WebView here.
                    webComponent.evaluateJs("javascript:jiPullRefresh.pullDownByNative()");
                }

                // The refresh header closes after a fixed 2300 ms, whether or not the page has
                // finished refreshing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);
            }

            @Override
            public void onLoadMore() {

            }
        });

        springView.setHeader(new SpringHeaderView(getActivity()));
        webComponent.setAttachView(springView);

        // When offline, hides the loading overlay at once instead of waiting for onPageFinished.
        if (!NetworkUtils.isConnected(getActivity())) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void finishRefresh() {
        if (springView != null)
            springView.finishRefresh();
    }

    @Override
    public Object onJsCall(String methodName, String params) {

        // Only "toHomePage" is handled. Its params are forwarded unparsed as a broadcast extra.
        // Any other method name does nothing and returns null.
        if ("toHomePage".equals(methodName)) {
            Intent intent = new Intent(PlayRecordActivity.ACTION_TO_HOME_PAGE);
            intent.putExtra(PlayRecordActivity.EXTRA_HOME_PAGE_PARAMS, params);
            getActivity().sendBroadcast(intent);
            getActivity().finish();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webComponent != null) {
            // Reloads the page on every resume, so returning to the tab shows fresh content.
            webComponent.reload();
        }
    }

    @Override
    public void onDestroyView() {
        if (webComponent != null) {
            WebView webView = webComponent.getWebView();
            if (webView != null) {
                webView.destroy();
            }
            // Nulling the component makes a later onResume skip the reload.
            webComponent = null;
        }
        super.onDestroyView();
    }



    private void initProgressBar() {
        ProgressBar progressBar = new
                ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 matches the 0–100 range WebView reports in onProgressChanged.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().
                getDrawable(com.braderio.m9ikandian.uikit.R.drawable.bg_web_view_progress));

        progressController = new ProgressController(progressBar);
        // Full width and 10 pixels high. It is added after the SpringView, so RelativeLayout draws
        // it on top of the page.
        wrapperLayout.addView(progressBar,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10));
    }

    public void resetProgress() {
        if (progressController != null)
            progressController.finishProgress();
    }

    public void updateProgress(int progress) {
        if (progressController != null)
            progressController.setProgress(progress);
    }
}
