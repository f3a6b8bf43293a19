/*
 * Shows one hot-channel tab as a web page inside a pull-to-refresh container and handles the calls
 * that page makes back into native code. onInitView runs three steps in order. initTabInfo builds
 * the page URL from the tab given to newInstance. initViews creates the WebComponent, its JS
 * bridge, the SpringView around the web view and a thin progress bar. initWebView wires the load
 * callbacks and starts loading. Load progress drives the ProgressController, and the loading
 * layout fades out when the page calls loadcompelte or when there is no network at start.
 * JsBridgeHandler starts third-party sign-in, stores login tokens in AppConfig and opens the login
 * route.
 */
package com.braderio.m9ikandian.module.film.component.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.HotChannelTabInfo;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.common.util.Base64Util;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.braderio.m9ikandian.module.film.R;

/**
 * 影视频道
 */
public class HotChannelFragment extends BaseFragment {

    public static final String LOG_TAG = "HotChannelFragment";
    /**
     * Bundle key under which newInstance stores the tab and initTabInfo reads it back; the two
     * must use this same key.
     */
    private static final String EXTRA_TAB_INFO = "extra_tab_info";



    private WebComponent webComponent;
    /**
     * Page address, built once by initTabInfo and loaded by initWebView.
     */
    private String url;
    private FragmentActivity activity;
    /**
     * Container from the layout. initSpringView adds its view first and initProgressBar adds its
     * view second, so the progress bar draws above the SpringView.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout loadingLayout;
    private SpringView springView;
    /**
     * Created on the first fade and then reused; a later showLoadingFade restarts the same
     * animator.
     */
    private ValueAnimator loadingAnimator;
    private HotChannelTabInfo tabInfo;
    private ProgressController progressHelper;
    private FilmJsBridge jsBridge;
    /**
     * Bound to the looper of the thread that creates the fragment; the bridge's
     * endPullDownToRefresh branch posts to it.
     */
    private Handler mHandler = new Handler();
    public HotChannelFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_hot_channel;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initWebView loads url, which initTabInfo sets, and attaches
        // springView, which initViews creates.
        initTabInfo();
        initViews();
        initWebView();
    }


    private void initTabInfo() {
        // Requires the fragment to come from newInstance, which puts the tab into the arguments;
        // tabInfo is dereferenced right after, so it must not be null.
        tabInfo = (HotChannelTabInfo) getArguments().getSerializable(EXTRA_TAB_INFO);
        // The base URL is extended with &-separated parameters, so it must already carry a query
        // string. The tab id is appended as-is, with no URL-encoding.
        url = UrlUtils.buildUrl(AppUrls.HOT_CHANNEL_URL)
                + "&id=" + tabInfo.getId()
                + "&channelType=" + ApiConstants.CHANNEL_TYPE + "&channelNumber=" + ApiConstants.CHANNEL_NUMBER;
    }

    /**
     * The tab goes into the arguments bundle, so it is restored if the fragment is recreated.
     */
    public static HotChannelFragment newInstance(HotChannelTabInfo tabInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TAB_INFO, tabInfo);
        HotChannelFragment fragment = new HotChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews() {
        activity = getActivity();
        loadingLayout = (RelativeLayout) findView(R.id.rl_loading);
        rootLayout = (RelativeLayout) findView(R.id.rl_parent);
        webComponent = new WebComponent(getActivity(),true);
        jsBridge = new FilmJsBridge(getActivity(), new JsBridgeHandler());
        webComponent.addJsBridge(jsBridge);
        // initSpringView needs webComponent to exist because it wraps that component's WebView;
        // initProgressBar runs after it so the bar is added on top.
        initSpringView();
        initProgressBar();
    }


    private void initWebView() {
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageLoaded(WebView view, String url) {
                super.onPageLoaded(view, url);
                if (springView != null) {
                    finishProgress();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }


            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Forwards the web view's 0–100 progress to the bar, whose max is set to 100 in
                // initProgressBar.
                super.onProgressChanged(view, progress);
                if (springView != null) {
                    setProgress(progress);
                }
            }
        });
        webComponent.loadUrl(url);
        webComponent.setAttachView(springView);
        // With no connection the loading layout is faded out at once, instead of waiting for the
        // page's loadcompelte call.
        if(!NetworkUtils.isConnected(getContext())){
            showLoadingFade();
        }
    }

    /**
     * Dispatches page calls by method name, ignores names it does not know, and returns null for
     * every call. Branches that touch the web view or start sign-in switch to the UI thread first.
     */
    private class JsBridgeHandler implements JsBridgeCallback {
        @Override
        public Object onJsCall(String methodName, final String value) {
            if ("tripartiteLogin".equals(methodName)) {
                /**
                 * 1 微信,2 qq，3新浪
                 */
                final SHARE_MEDIA share_media;
                // value picks the provider: "1" gives WEIXIN, "2" gives QQ, and anything else,
                // including null or empty, gives SINA. The raw value is also passed on unchanged
                // as the login type.
                if ("1".equals(value)) {
                    share_media = SHARE_MEDIA.WEIXIN;
                } else if ("2".equals(value)) {
                    share_media = SHARE_MEDIA.QQ;
                } else {
                    share_media = SHARE_MEDIA.SINA;
                }
                // doThirdPartyLogin runs on the UI thread and checks isAdded itself before
                // starting OAuth.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doThirdPartyLogin(share_media, value);
                    }
                });


            } else if ("postToken".equals(methodName)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the token back to the page. JSONObject.quote wraps it in double
                        // quotes and escapes it, so the token abc becomes
                        // loginModule.judgmentLogin("abc"), and embedded quotes cannot break the
                        // call.
                        webComponent.loadUrl("javascript:loginModule.judgmentLogin(" + JSONObject.quote(value) + ")");
                    }
                });

            } else if ("loginModule.judgmentLogin".equals(methodName)) {
                // This branch and loginSuccess both store value as the app-wide login token,
                // replacing any earlier one.
                AppConfig.loginToken = value;
            } else if ("loginSuccess".equals(methodName)) {
                AppConfig.loginToken = value;
            } else if ("toRegister".equals(methodName)) {
                // Opens the login route through ARouter with the page's value under
                // extra_navigate_url.
                ARouter.getInstance().build("/module_me/login").withString("extra_navigate_url", value).navigation();
            } else if ("endPullDownToRefresh".equals(methodName)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if ("loadcompelte".equals(methodName)) {
                // The page reports that it has finished loading, so the loading layout fades out.
                showLoadingFade();
            }
            return null;
        }
    }


    /**
     * Safe to call from any thread because all view work is posted to the activity's UI thread. It
     * uses the activity field, so it must not run before initViews.
     */
    private void showLoadingFade() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingAnimator == null) {
                    // Alpha goes from 1 to 0 over 800 ms. On the final frame, at value 0, the
                    // layout is also set to GONE so it no longer takes space or touches.
                    loadingAnimator = ValueAnimator.ofFloat(1, 0);
                    loadingAnimator.setDuration(800);
                    loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            if (loadingLayout != null) {
                                loadingLayout.setAlpha(value);
                                if (value == 0) {
                                    loadingLayout.clearAnimation();
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
                loadingAnimator.start();
            }
        });
    }

    private void initSpringView() {
        // The SpringView is built around the WebComponent's WebView and fills rootLayout, so
        // pulling down drags the page.
        springView = new SpringView(getActivity(), webComponent.getWebView());
        rootLayout.addView(springView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (webComponent != null) {
                    // A pull asks the page to refresh itself through
                    // jiPullRefresh.pullDownByNative.
                    webComponent.evaluateJs("javascript:jiPullRefresh.pullDownByNative()");
                }
                // The header is closed on a fixed 2300 ms timer, whatever the page is doing.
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
    }

    private void initProgressBar() {
        // A horizontal bar with max 100 matches the onProgressChanged values. It is 8 pixels tall,
        // full width, and sits at the top of rootLayout because no layout rule moves it.
        ProgressBar bar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setProgressDrawable(getResources().getDrawable(
                R.drawable.bg_web_view_progress));
        progressHelper = new ProgressController(bar);
        rootLayout.addView(bar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 8));
    }

    /**
     * Public entry point; calls made before initProgressBar sets progressHelper are ignored, and
     * setProgress behaves the same way.
     */
    public void finishProgress() {
        if (progressHelper != null) {
            progressHelper.finishProgress();
        }
    }

    public void setProgress(int progress) {
        if (progressHelper != null) {
            progressHelper.setProgress(progress);
        }
    }

    /**
     * 第三方登录
     */
    private void doThirdPartyLogin(SHARE_MEDIA share_media, final String type) {
        // Skipped when the fragment is detached, because OAuth needs the activity. type is the raw
        // page value and is returned to the page unchanged.
        if (isAdded()) {
            UMShareAPI.get(getActivity()).doOauthVerify(getActivity(), share_media, new UMAuthListener() {

                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    Log.d(LOG_TAG, "数据: " + map.keySet());
                    Log.d(LOG_TAG, "第三方登录成功");
                    JSONObject param = new JSONObject();
                    // Copies every key and value from the provider's result map into a flat JSON
                    // object; a put that throws only skips that entry.
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        try {
                            param.put(entry.getKey(), entry.getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String result;
                    try {
                        // Base64 output never contains quote characters, so the encoded JSON fits
                        // inside the single-quoted JS argument below.
                        result = Base64Util.encode(param.toString().getBytes());
                        // Calls the page's thirdPlatformLogin with the encoded data, the quoted
                        // login type, the platform name and the app's package name. A failure here
                        // is only printed.
                        webComponent.evaluateJs("javascript:thirdPlatformLogin('" + result + "'," + JSONObject.quote(type) + ",'Android','" + AppContext.mContext.getPackageName() + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    // Errors and cancellation are only logged, and the page is not told.
                    Log.d(LOG_TAG, "第三方登录错误");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    Log.d(LOG_TAG, "第三方登录取消");
                }
            });
        }
    }

}
