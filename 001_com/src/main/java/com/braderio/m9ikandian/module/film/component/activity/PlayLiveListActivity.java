/*
 * Hosts a pull-to-refresh web page for a live list. initPage runs five steps in a fixed order: the
 * title and URL come from the intent, a WebComponent is created with a progress callback, the JS
 * bridge is attached and the page is loaded, a SpringView wraps the web view inside the root
 * layout, and a horizontal progress bar is added on top. WebView progress and page-finished events
 * drive the bar through ProgressController. A pull-down asks the page to refresh through
 * JavaScript.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import com.braderio.m9ikandian.module.film.R;

public class PlayLiveListActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private String navigateUrl;
    private WebComponent webComponent;
    private SpringView springView;
    private ProgressController progressHelper; // webView进度条

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_selected;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Order matters: initTitle sets navigateUrl before initJsBridge loads it, and
        // initWebComponent creates the rootLayout and webComponent that the later steps use.
        initTitle(savedInstanceState);
        initWebComponent();
        initJsBridge();
        initSpringView();
        initProgressBar();
    }

    private void initTitle(Bundle savedInstanceState){
        navigateUrl = getIntent().getStringExtra("extra_navigate_url");
        // The name is read from the raw extra, before buildUrl rewrites navigateUrl at the end of
        // this method.
        String name = getUrlParam(navigateUrl, "name");
        try {
            // Two decodes undo a double encoding, for example a%2520b to a%20b to a b.
            name = URLDecoder.decode(name, "utf-8");
            name = URLDecoder.decode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // A name encoded only once may decode to a lone "%"; keep the value decoded so far.
            e.printStackTrace();
        }
        // A missing or empty name falls back to the sport title resource.
        if (TextUtils.isEmpty(name)) {
            setTitle(getString(R.string.play_live_sport_title));
        } else {
            setTitle(name);
        }
        navigateUrl = UrlUtils.buildUrl(navigateUrl);
    }

    private void initWebComponent(){
        rootLayout = (RelativeLayout) findView(R.id.rl_wrapper);
        // Created in code rather than taken from the layout. initSpringView puts its web view on
        // screen by wrapping it in springView.
        webComponent = new WebComponent(this, true);
        webComponent.setWebViewCallback(new WebViewCallback() { // 监听网页的加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Events are dropped until initSpringView has run. updateProgress and onPageLoaded
                // also check progressHelper, which initProgressBar sets last.
                if(null != springView){
                    updateProgress(newProgress);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(null != springView){
                    PlayLiveListActivity.this.onPageLoaded();
                }
            }
        });
    }

    private void initJsBridge(){
        // The bridge is added before loadUrl, so it is in place when the page starts loading.
        webComponent.addJsBridge(new FilmJsBridge(this, new JsBridgeHandler()));
        webComponent.loadUrl(navigateUrl);
    }

    private class JsBridgeHandler implements JsBridgeCallback {

        @Override
        public Object onJsCall(String methodName, String data) {
            if (methodName.equals("endPullDownToRefresh")) { // 网页通知native关闭刷新动画
            }
            return null;
        }
    }

    private void initSpringView() {
        // SpringView wraps the web view and is added to rootLayout, which initWebComponent must
        // already have set.
        springView = new SpringView(this, webComponent.getWebView());
        rootLayout.addView(springView);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 通知网页刷新
                if(null != webComponent){
                    // Asks the page to reload its data; the native side does not wait for a reply.
                    webComponent.evaluateJs("javascript:jiPullRefresh.pullDownByNative()");
                }
                // Ends the refresh animation after a fixed 2300 ms, whatever the page does.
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
        springView.setHeader(new SpringHeaderView(this));

        //这一步,WebView和springView便结合在一起了
        webComponent.setAttachView(springView);
    }

    /**
     * 加载结束是隐藏
     */
    private void stopRefresh() {
        if(null != springView){
            // Ends the spring refresh animation only when springView exists.
            springView.finishRefresh();
        }
    }

    /**
     * 获取参数
     */
    public String getUrlParam(String url, String paramName) {
        // Returns "" when no pair matches. The first pair that has paramName as its key wins.
        String result = "";
        String[] strs = url.substring(url.indexOf("?") + 1).split("&"); //分割
        for(String str : strs){
            if (str.startsWith(paramName + "=")) {
                result = str.replace(paramName + "=", "");
                break;
            }
        }
        return result;
    }

    /**
     * 初始化进度条helper
     */
    private void initProgressBar() {
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 matches the 0 to 100 newProgress values that the WebView callback
        // forwards to updateProgress.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_web_view_progress));

        progressHelper = new ProgressController(progressBar);

        // Full width and 10 px high. The bar is added after springView, so it
        // draws above it.
        RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 10);
        rootLayout.addView(progressBar, progressBarParam);
    }

    /**
     * 页面加载结束
     */
    public void onPageLoaded() {
        if (null != progressHelper) {
            // Reached from onPageFinished, so the bar completes when the page is done.
            progressHelper.finishProgress();
        }
    }

    /**
     * 更新进度条
     */
    public void updateProgress(int progress) {
        if (null != progressHelper) {
            progressHelper.setProgress(progress);
        }
    }
}
