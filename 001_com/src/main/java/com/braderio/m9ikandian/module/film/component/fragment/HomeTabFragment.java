/*
 * Shows one home tab as an H5 page inside a WebComponent, wrapped in a pull-to-refresh SpringView
 * with a loading cover and a thin progress bar. onInitView reads the tab from the arguments,
 * builds the views, then builds an online URL and an offline local URL and picks which to load: at
 * once for the 电视台 tab, or after a cache lookup and a network request for other tabs. The page
 * calls back through onJsCall, and the fragment pushes the login token, the current box id and
 * slider state into it as JavaScript calls. Banner regions the page reports are tracked in view
 * coordinates, so touches on them make the parent fragment or activity intercept touch. The flags
 * userVisible, urlPrepared and statsReady gate page statistics and the tab-hint request, which can
 * start from setup or from visibility changes.
 */
package com.braderio.m9ikandian.module.film.component.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.framework.ui.widget.ObservableWebView;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ActivityUtils;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.cache.RequestCache;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.net.request.TidbitsRequest;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.LoginDialog;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.entity.HomeContentDBInfo;
import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.entity.TabHintInfo;
import com.braderio.m9ikandian.base.entity.TabModel;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.network.response.TabHintResponse;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.HomeJsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.common.util.Base64Util;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;
import com.braderio.m9ikandian.model.connect.port.ConnectPorts;
import com.braderio.m9ikandian.model.connect.event.ConnectListener;
import com.braderio.m9ikandian.model.connect.state.ConnectStateManager;
import com.braderio.m9ikandian.module.film.component.activity.FilmTabModuleActivity;
import com.braderio.m9ikandian.module.film.entity.WebBannerPoint;
import com.braderio.m9ikandian.module.film.entity.WebBannerPointModel;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import com.braderio.m9ikandian.module.film.R;

/**
 * tab内容页
 */
public class HomeTabFragment extends BaseFragment implements JsBridgeCallback, ConnectListener {

    public static final String LOG_TAG = "HomeTabFragment";
    /**
     * Argument key under which newInstance stores the serialized HomeTabInfo and loadTabInfo reads
     * it back.
     */
    private static final String EXTRA_TAB_INFO = "extra_tab_info";

    public static final int TAB_INDEX_DEFAULT = 14;
    public static final int TYPE_TV_SERIES = 121;

    private final String STATE_ON = "1";
    private final String STATE_OFF = "0";

    /**
     * qita  resourceId="-111"
     **/
    private String resourceId = "-111";

    /**
     * Online page address built by buildUrls; appendChannelParams and PreinstalledChannelListener
     * may grow it later with TV channel parameters.
     */
    private String homeUrl;

    /**
     * Local address used by loadAfterCache when cached content exists but the device has no
     * network.
     */
    private String offlineUrl;

    /**
     * resourceId 对应 缓存数据
     **/
    private HomeContentDBInfo cachedContent;

    /**
     * tab
     **/
    private HomeTabInfo tabInfo;
    /**
     * Mirrors getUserVisibleHint; buildUrls, sendPageStats, updateTabHints and fetchTabHints act
     * only while it is true.
     */
    private boolean userVisible;

    private FragmentActivity activity;

    private WebComponent webComponent;
    private ValueAnimator fadeAnimator;
    private RelativeLayout loadingLayout;
    private RelativeLayout parentLayout;
    private SpringView springView;

    private List<TabHintInfo> tabHints = new ArrayList<>();

    /**
     * Bound to the Looper of the thread that constructs the fragment; JS bridge callbacks post
     * their UI work through it.
     */
    private Handler mHandler = new Handler();

    private LoginDialog loginDialog;
    private boolean isTvTab = false;
    /**
     * Set once a tab-hint response arrives; from then on fetchTabHints returns early.
     */
    private boolean tabHintsLoaded;
    /**
     * Set in buildUrls just before sendPageStats, so visibility changes that come before the URLs
     * exist send no page statistics.
     */
    private boolean statsReady;
    /**
     * Set in buildUrls before fetchTabHints, because the hint request needs the resourceId taken
     * from tabInfo.
     */
    private boolean urlPrepared;

    // title
    private TextView titleView;

    //banner
    private List<WebBannerPoint> bannerPoints = new ArrayList<>();

    /**
     * Created in setupData only for tab type 1 and removed in onDestroy, or before a replacement
     * is added.
     */
    private PreinstalledChannelListener packetListener;

    /**
     * Running sum of vertical scroll deltas, so banner positions reported later relative to the
     * page top can be turned into view positions.
     */
    private int scrollOffset;

    //统计使用
    private long startTime;

    private final String VALUE_ONE = "1";
    private final String VALUE_TWO = "2";

    private ProgressController progressHelper;

    /**
     * 新建一个实例
     *
     * @param tabInfo tabInfo
     * @return HomeTabFragment
     */
    public static HomeTabFragment newInstance(HomeTabInfo tabInfo) {
        // The tab goes in the arguments bundle rather than a field, so loadTabInfo can read it
        // back through getArguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TAB_INFO, tabInfo);
        HomeTabFragment fragment = new HomeTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_tab;
    }

    /**
     * Order matters: loadTabInfo fills tabInfo, initViews creates webComponent and springView, and
     * setupData then uses both.
     */
    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        loadTabInfo();
        initViews();
        setupData();
    }

    /**
     * Also restarts the load timer, so a reload measures its own load time.
     */
    private void loadTabInfo() {
        startTime = System.currentTimeMillis();
        Bundle bundle = getArguments();
        tabInfo = (HomeTabInfo) bundle.getSerializable(EXTRA_TAB_INFO);
        if (tabInfo == null) {
            // The request is asynchronous; its callback sets tabInfo and calls buildUrls later.
            fetchTabInfo(ApiConstants.getDeviceId(), null, false);
        }
        // The 电视台 tab skips the cache path in buildUrls and loads homeUrl directly.
        isTvTab = "电视台".equals(tabInfo.getName());
    }

    /**
     * Repeats the whole onInitView sequence, creating a new WebComponent and SpringView and
     * registering listeners again.
     */
    public void reload(){
        loadTabInfo();
        initViews();
        setupData();
    }

    /**
     * 初始化 View
     */
    protected void initViews() {
        // Binds the layout views, creates the WebComponent with the HomeJsBridge that routes page
        // calls to onJsCall, and hooks scroll and touch handling for banner tracking.
        this.activity = getActivity();

        // Bind views
        loadingLayout = (RelativeLayout) findView(R.id.rl_loading);
        titleView = (TextView) findView(R.id.tv_home_tab_sy);
        parentLayout = (RelativeLayout) findView(R.id.rl_parent);

        webComponent = new WebComponent(getActivity(), true);

        webComponent.addJsBridge(new HomeJsBridge(this));
        ((ObservableWebView) webComponent.getWebView()).setOnScrollChangedListener(new ObservableWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Moves each banner rectangle by the scroll delta. For example, y1 = 50 and y2 =
                // 300 with t - oldt = 20 become 30 and 280.
                for (WebBannerPoint point : bannerPoints) {
                    point.y1 -= t - oldt;
                    point.y2 -= t - oldt;
                }
                scrollOffset += t - oldt;
            }
        });

        ((ObservableWebView) webComponent.getWebView()).setOnWebViewTouchListener(new ObservableWebView.OnWebViewTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN inside a banner rectangle, the parent fragment and activity are
                // told to intercept touch, so horizontal banner swipes are not taken as page
                // swipes.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int y = (int) event.getY();

                    //判断是否是轮播图区域的按下事件
                    for (WebBannerPoint point : bannerPoints) {
                        if (point.y1 < y && y < point.y2) {
                            //如果在轮播图的按下， 则设置h5不拦截touch事件，由自己处理
                            if (getParentFragment() instanceof FilmHomePageFragment) {
                                ((FilmHomePageFragment) getParentFragment()).setInterceptTouch(true);
                            }
                            if (getActivity() instanceof FilmTabModuleActivity) {
                                ((FilmTabModuleActivity) getActivity()).setInterceptTouch(true);
                            }
                            // Returning false lets the WebView still handle the touch itself.
                            return false;
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //当手指抬起时，重置状态
                    if (getParentFragment() instanceof FilmHomePageFragment) {
                        ((FilmHomePageFragment) getParentFragment()).setInterceptTouch(false);
                    }
                    if (getActivity() instanceof FilmTabModuleActivity) {
                        ((FilmTabModuleActivity) getActivity()).setInterceptTouch(false);
                    }
                }
                // Every event falls through to the WebView; the listener only toggles intercept
                // state.
                return false;
            }
        });
        initSpringView();
        initProgressBar();
    }


    /**
     * Registers for connection state events (onEvent) and, once tabInfo exists, builds the URLs
     * and starts loading.
     */
    private void setupData() {
        ConnectStateManager.getInstance().addListener(this);
        if (tabInfo != null) {
            buildUrls();
            if(tabInfo.getTabType()==1) {
                // Removes an earlier listener first, so a reload does not leave two listeners
                // reloading the same page.
                if(packetListener!=null) {
                    ConnectManager.getInstance().removePacketListener(packetListener);
                }
                packetListener = new PreinstalledChannelListener();
                ConnectManager.getInstance().addPacketListener(packetListener);
            }
        }
    }

    /**
     * Adds tvChannelType and tvChannelNumber only for the exact pair preinstalled / "19", and
     * skips a parameter already present, so repeated packets do not add it twice.
     */
    private String appendChannelParams(String url, LoginPacketReq loginPacket) {
        if("preinstalled".equals(loginPacket.channelType) && "19".equals(loginPacket.channelNumber)) {
            if(!url.contains("&tvChannelType=")) {
                url += "&tvChannelType=" + loginPacket.channelType;
            }
            if(!url.contains("&tvChannelNumber=")) {
                url += "&tvChannelNumber=" + loginPacket.channelNumber;
            }
        }
        return url;
    }

    /**
     * Builds homeUrl and offlineUrl from tabInfo, installs the page callbacks, opens the gates for
     * hints and stats, and then loads the page.
     */
    private void buildUrls() {
        String escaped = UrlUtils.buildUrl(tabInfo.getUrl());
        // Both URLs get the app's own channel type and number, so the tab URL is expected to carry
        // a query string already.
        String channelParams = "&channelType=" + ApiConstants.CHANNEL_TYPE + "&channelNumber=" + ApiConstants.CHANNEL_NUMBER;
        homeUrl = escaped + channelParams;
        // If a login packet from a connected box is already known, its channel parameters are
        // added at once rather than waiting for PreinstalledChannelListener.
        LoginPacketReq loginPacketReq = ConnectPorts.getInstance().getLoginPacket();
        if(loginPacketReq!=null) {
            homeUrl = appendChannelParams(homeUrl, loginPacketReq);
        }
        offlineUrl = UrlUtils.buildLocalUrl(tabInfo.getUrl(), false)
                + "&channelType=" + ApiConstants.CHANNEL_TYPE
                + "&channelNumber=" + ApiConstants.CHANNEL_NUMBER;
        resourceId = tabInfo.getResourceId();
        // When the tab is already visible at build time, the hosting activity learns the current
        // tab and touch interception is reset.
        if (userVisible) {
            if (tabInfo != null && getActivity() instanceof FilmTabModuleActivity) {
                ((FilmTabModuleActivity) getActivity()).setCurrentTab(tabInfo);
            }
            if (getParentFragment() instanceof FilmHomePageFragment) {
                ((FilmHomePageFragment) getParentFragment()).setInterceptTouch(false);
            }
            if (getActivity() instanceof FilmTabModuleActivity) {
                ((FilmTabModuleActivity) getActivity()).setInterceptTouch(false);
            }
        }

        webComponent.setBackgroundResource(R.drawable.ic_bg_home_frame);
        webComponent.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // onPageFinished sends the current box id and the stored login token to the page, then
        // reports how long the load took.
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                syncTvChannel();
                String token = AppPrefs.getToken(AppContext.mContext);
                webComponent.loadUrl("javascript:loginSuccess('" + token + "')");
                reportLoadTime();
            }

            @Override
            public void onProgressChanged(WebView view, int i) {
                super.onProgressChanged(view, i);
                if (springView != null) {
                    setProgress(i);
                }
                // At 100 percent the loading cover fades out one second later.
                if (i == 100) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                Log.d(LOG_TAG, "onPageStarted " + url);
                Log.d(LOG_TAG, "onPageStarted " + tabInfo.getName());

                super.onPageStarted(view, url);
                if (springView != null) {
                    startProgress();
                }
            }
        });

        // urlPrepared must be true before fetchTabHints and statsReady before sendPageStats, or
        // both return without doing anything.
        urlPrepared = true;
        fetchTabHints();
        statsReady = true;
        sendPageStats();

        // For tabs other than 电视台, loading waits for the cache lookup and loadCacheData's request;
        // loadAfterCache then picks the URL.
        if (!isTvTab) {
            loadCachedContent(tabInfo.getId()); // 异步获取，更新可能存在的缓存
        } else {
            Log.d(LOG_TAG, "dealTabInfo" + homeUrl);
            webComponent.loadUrl(homeUrl);
            webComponent.setAttachView(springView);
            // Offline, no progress event may reach 100, so the cover is hidden here.
            if (!NetworkUtils.isConnected(getContext())) {
                hideLoading();
            }
        }
    }

    /**
     * Reports the time from loadTabInfo to onPageFinished as a decimal string, together with the
     * tab name and homeUrl.
     */
    private void reportLoadTime() {
        long time = System.currentTimeMillis() - startTime;
        final String loadDiff = "" + time;
        new EventReporter(ApiClient.getInstance())
                .reportPageLoad(AppPrefs.getToken(AppContext.mContext), "主页", ApiConstants.M_CODE, tabInfo.getName(),
                        loadDiff, homeUrl);
    }

    /**
     * Requests the tab list and keeps the tab named 电视剧, looking in the visible list first and in
     * the hidden list second.
     */
    private void fetchTabInfo(String deviceId, String areaId, boolean isLoadNetData) {
        String userId = ActivityUtils.getInstance(AppContext.mContext).getUserId();
        // Without isLoadNetData the request is sent with no user id.
        if (!isLoadNetData) {
            userId = null;
        }
        TidbitsRequest request = new TidbitsRequest(RequestCache.getInstance(AppContext.mContext), ApiClient.getInstance());
        request.getTabList(userId, deviceId, areaId, ApiConstants.CHANNEL_TYPE,
                ApiConstants.CHANNEL_NUMBER, AppUtils.getVersionName(AppContext.mContext),
                AppContext.mContext.getPackageName(), AppPrefs.getToken(getContext()), new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleTabResponse((String) data);
                    }

                    @Override
                    public void onFailure(int errno, String strMsg) {
                    }

                    private void handleTabResponse(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            TabModel tabModel = JsonUtils.fromJson(msg, TabModel.class);

                            for (HomeTabInfo info : tabModel.getList()) {
                                if ("电视剧".equals(info.getName())) {
                                    tabInfo = info;
                                    break;
                                }
                            }

                            // The hidden list is searched only when the visible list had no match.
                            if (tabInfo == null) {
                                for (HomeTabInfo info : tabModel.getListHide()) {
                                    if ("电视剧".equals(info.getName())) {
                                        tabInfo = info;
                                        break;
                                    }
                                }
                            }
                            // buildUrls runs only when the response text is non-empty.
                            buildUrls();
                        }
                    }
                });
    }


    /**
     * 根据 resourceId 获取 缓存数据
     */
    private void loadCachedContent(String resourceId) {
        // Starts a worker thread that reads the stored content for this id into cachedContent,
        // then starts the network request whose callback calls loadAfterCache.
        if (resourceId != null) {
            HomeContentLoader runnable = new HomeContentLoader(resourceId);
            new Thread(runnable).start();
            loadCacheData();
        }
    }

    /**
     * Starts the page's slider on resume; onPause stops it with argument 0.
     */
    @Override
    public void onResume() {
        webComponent.evaluateJs("javascript: tvSliderToggle(1)");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webComponent.evaluateJs("javascript: tvSliderToggle(0)");
    }

    /**
     * Dispatches page calls by method name. Work that touches views or other fragments is posted
     * to the main thread, because bridge calls can arrive on another thread. The return value is
     * null for every method.
     */
    @Override
    public Object onJsCall(String method, String params) {
        Log.d(LOG_TAG, method + params);


        if ("onTouchBanner".equals(method)) {
            // 无需处理
        } else if ("topslider".equals(method)) {
            Log.d(LOG_TAG, "topslider:=== " + tabInfo.getName());
            if (!TextUtils.isEmpty(params)) {
                try {
                    // The page sends the banner data URL-encoded JSON; each point carries yTop and
                    // yBottom as fractions of the page height.
                    String json = URLDecoder.decode(params, "UTF-8");
                    Log.d(LOG_TAG, "data: " + json);
                    WebBannerPointModel webTopBannerModel = JsonUtils.fromJson(json, WebBannerPointModel.class);
                    Log.d(LOG_TAG, "IS NULL: " + (webTopBannerModel == null ? "true" : webTopBannerModel.toString()));

                    if (webTopBannerModel != null && webTopBannerModel.getList() != null) {
                        bannerPoints = webTopBannerModel.getList();

                        // Converts fractions to pixels and subtracts the scroll so far. With
                        // height 1000, yTop 0.1, yBottom 0.35 and scrollOffset 50, this gives y1 =
                        // 50 and y2 = 300.
                        for (WebBannerPoint point : bannerPoints) {
                            point.y1 = (int) (point.yTop * webComponent.getWebView().getMeasuredHeight());
                            point.y2 = (int) (point.yBottom * webComponent.getWebView().getMeasuredHeight());
                            point.y1 -= scrollOffset;
                            point.y2 -= scrollOffset;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        } else if ("getRemindState".equals(method)) {
            try {
                // Reads resourceId, type and part from the JSON; optString yields an empty string
                // for a missing key.
                JSONObject jsonObject = new JSONObject(params);
                final String resourceId = jsonObject.optString("resourceId");
                final String type = jsonObject.optString("type");
                final String part = jsonObject.optString("part");
                final String deviceId = AppPrefs.getDeviceId(AppContext.getContext());

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each value goes through escapeJsString before it is placed inside single
                        // quotes in the script.
                        webComponent.evaluateJs("javascript:returnState('" + escapeJsString(resourceId) + "','" + escapeJsString(type) + "','" + escapeJsString(deviceId) + "','Android','','" + escapeJsString(part) + "')");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("gotoTab".equals(method)) {
            if (params != null) {
                final String tabId = params;
                // The tab id is passed to whichever host is present, FilmHomePageFragment or
                // FilmTabModuleActivity.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getParentFragment() instanceof FilmHomePageFragment) {
                            ((FilmHomePageFragment) getParentFragment()).selectTabById(tabId);
                        }
                        if (getActivity() instanceof FilmTabModuleActivity) {
                            ((FilmTabModuleActivity) getActivity()).selectTabById(tabId);
                        }
                    }
                });
            }
        } else if ("recordTips".equals(method)) {
            if (getParentFragment() instanceof FilmHomePageFragment) {
                final FilmHomePageFragment filmFragment = (FilmHomePageFragment) getParentFragment();
                try {
                    try {
                        // If decoding fails, the raw params are parsed as they are.
                        params = URLDecoder.decode(params, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject(params);
                    final String name = jsonObject.optString("name");
                    final String url = jsonObject.optString("url");
                    // playLast is posted only when both name and url are non-empty, and it runs
                    // only if the fragment is still added by then.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded())
                                    filmFragment.playLast(name, url);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("endPullDownToRefresh".equals(method)) { // 下拉刷新结束
            // Tells the activity that the page's own pull-down refresh is over.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() instanceof FilmTabModuleActivity) {
                        ((FilmTabModuleActivity) getActivity()).onPullRefreshEnd(true);
                    }
                }
            });
        } else if ("loadcompelte".equals(method)) {
            // hideLoading does its work on the UI thread itself, so it needs no posting here.
            hideLoading();
        } else if ("thirdPartyLogin".equals(method)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoginDialog();
                }
            });
        }
        return null;
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Fades the loading cover out once; calls while it is hidden or while the fade runs have no
     * effect.
     */
    private void hideLoading() {
        if (loadingLayout == null || loadingLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The animator is made once and reused, so a single update listener stays
                // attached.
                if (fadeAnimator == null) {
                    fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    fadeAnimator.setDuration(800);
                    fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float value = (float) valueAnimator.getAnimatedValue();
                            if (loadingLayout != null) {
                                loadingLayout.setAlpha(value);
                                // At the final frame the cover is removed from layout, and 500 ms
                                // later the page is told to close its own cover.
                                if (value == 0f) {
                                    loadingLayout.clearAnimation();
                                    loadingLayout.setVisibility(View.GONE);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (webComponent != null) {
                                                webComponent.evaluateJs("javascript:closeCover()");
                                            }
                                        }
                                    }, 500);
                                }
                            }
                        }
                    });
                }

                if (!fadeAnimator.isRunning()) {
                    fadeAnimator.start();
                }
            }
        });
    }

    /**
     * Sends the stored token to the page each time the fragment starts, so a login done elsewhere
     * reaches the page.
     */
    @Override
    public void onStart() {
        String token = AppPrefs.getToken(AppContext.mContext);
        webComponent.loadUrl("javascript:loginSuccess('" + token + "')");
        super.onStart();
    }

    /**
     * Can be called before the views exist. sendPageStats and fetchTabHints protect themselves
     * with flags, and updateTabHints sends whatever hints are held so far, flagged as not cached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass instead of using the argument.
        userVisible = getUserVisibleHint();
        Log.d("HomeTabTest", "setUserVisibleHint: " + userVisible);
        if (userVisible) {
            if (getParentFragment() != null && getParentFragment() instanceof FilmHomePageFragment) {
                ((FilmHomePageFragment) getParentFragment()).setInterceptTouch(false);
            }
            if (getActivity() instanceof FilmTabModuleActivity) {
                if (tabInfo != null) {
                    ((FilmTabModuleActivity) getActivity()).setCurrentTab(tabInfo);
                }
                ((FilmTabModuleActivity) getActivity()).setInterceptTouch(false);
            }
        }
        sendPageStats();
        fetchTabHints();
        updateTabHints(false);
    }

    /**
     * Reports a page view with id index2.html?id= plus the tab id, only while visible, after
     * buildUrls, and once tabInfo is known.
     */
    private void sendPageStats() {
        if (userVisible && statsReady && tabInfo != null) {
            Log.d("HomeTabTest", "pageId: index2.html?" + tabInfo.getId());
            new EventReporter(ApiClient.getInstance())
                    .reportPageView(ApiConstants.M_CODE, "index2.html?id=" + tabInfo.getId(), AppPrefs.getToken(activity));
        }
    }

    /**
     * Forwards the hints to FilmTabModuleActivity only while this tab is visible; isCache tells
     * the activity whether they came from a fresh response.
     */
    private void updateTabHints(boolean isCache) {
        if (userVisible && tabHints != null && getActivity() != null && getActivity() instanceof FilmTabModuleActivity) {
            ((FilmTabModuleActivity) getActivity()).updateTabHints(tabHints, isCache);
        }
    }

    /**
     * 根据id 获取 tab 页的角标
     */
    private void fetchTabHints() {
        // Requests the tab hints for resourceId, once the URLs are built and while the tab is
        // visible.
        if (tabHintsLoaded || !userVisible || !urlPrepared) {
            return;
        }
        // 角标接口
        TidbitsRequest tabhintRequest = new TidbitsRequest(ApiClient.getInstance());
        tabhintRequest.getTabHints(resourceId, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleTabHints((TabHintResponse) object);
            }

            @Override
            public void onFailure(int errno, String strMsg) {

            }

            private void handleTabHints(TabHintResponse tabHintResponse) {
                // Set before the result is read, so later calls stop even if reading the result
                // throws.
                tabHintsLoaded = true;

                try {
                    tabHints = tabHintResponse.getResult();
                    updateTabHints(true);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 刷新 H5 上的轮播图位置或刷新
     * @param pageInit true 轮播图复位,
     * @param pullRefresh true 网页刷新
     * */
    public void refreshPage(boolean pageInit, boolean pullRefresh) {
        // Called by the host to reset the page: pageInit resets the banner, the WebView scrolls
        // back to the top, and pullRefresh starts the page's own refresh.
        if (webComponent == null) {
            return;
        }
        //轮播图组件回复原始位置
        if (pageInit) {
            webComponent.evaluateJs("javascript: pageinit()");
        }

        // Animates the WebView's scrollY from where it is to 0 over 200 ms.
        ObjectAnimator scrollAnim = ObjectAnimator.ofInt(
                webComponent.getWebView(), "scrollY",
                new int[]{webComponent.getWebView().getScrollY(), 0});
        scrollAnim.setDuration(200).start();

        //将刷新请求透传到H5
        if (pullRefresh && webComponent != null) {
            webComponent.evaluateJs("javascript:jiPullRefresh.pullDownByNative()");
        }
    }

    /**
     * 加载缓存数据
     */
    private void loadCacheData() {
        // Loads the stored etag for the tab and requests its first content page; success and
        // failure both go on to loadAfterCache, so the page loads either way.
        if (!TextUtils.isEmpty(tabInfo.getId())) {
            String tabId = tabInfo.getId();

            ActivityUtils.getInstance(AppContext.mContext).loadTidbitsEtag(tabId);
            TidbitsRequest tidbitsRequest = new TidbitsRequest(RequestCache.getInstance(AppContext.mContext), ApiClient.getInstance());
            tidbitsRequest.getTidbits(null, tabInfo.getId(), 0, 5, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleCache((String) data);
                }

                @Override
                public void onFailure(int errno, String strMsg) {
                    Log.i(LOG_TAG, "获取缓存数据失败");
                    loadAfterCache();
                }

                private void handleCache(String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        Log.i(LOG_TAG, "缓存数据为空 或 无更新数据");
                    }

                    loadAfterCache();
                }
            });
        }
    }

    /**
     * Chooses what to load from cachedContent, which HomeContentLoader fills on its worker thread.
     */
    private void loadAfterCache() {
        // When a record exists but holds no content data, nothing is loaded here.
        if (cachedContent != null) {
            if (!TextUtils.isEmpty(cachedContent.getHomeContentData())) {
                // 获取缓存成功

                if (tabInfo.getTabType() != 5) {
                    webComponent.hideBackground();
                }


                // With stored content, the online URL is used when connected and the offline URL
                // otherwise.
                if (NetworkUtils.isConnected(activity)) {
                    Log.d(LOG_TAG, "loadUrlAccordCache" + tabInfo.getName());
                    Log.d(LOG_TAG, "loadUrlAccordCache" + homeUrl);
                    webComponent.loadUrl(homeUrl);
                } else {
                    webComponent.loadUrl(offlineUrl);
                }
            }
        } else {
            // With no stored record, the online URL is loaded whatever the network state.
            webComponent.loadUrl(homeUrl);
        }

        webComponent.setAttachView(springView);
        // Offline, the loading cover is hidden so the page or offline content shows.
        if (!NetworkUtils.isConnected(AppContext.mContext)) {
            hideLoading();
        }
    }

    /**
     * 初始化 WebView 下拉刷新
     */
    private void initSpringView() {
        // Wraps the WebView in a SpringView that follows the finger, and fades the title in as the
        // pull passes 300 px.
        springView = new SpringView(getActivity(), webComponent.getWebView());
        // 该应用的电视台页不启用下拉
        if ("com.cantv.remote.assistant.android".equals(AppContext.mContext.getPackageName())) {
            if ("电视台".equals(tabInfo.getName())) {
                springView.setEnable(false);
            }
        }
        parentLayout.addView(springView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        springView.setScrollCallback(new SpringView.OnScrollCallback() {
            @Override
            public void onScroll(int y) {
                // Pulls of 300 px or less give a negative alpha. For example, y = 450 gives 0.5
                // and alpha 127, and y = 700 gives 340, capped at 255.
                y = y > 300 ? y : 0;
                float percentage = (y - 300) / 300f;
                int alpha = Math.min((int) (percentage * 255), 255);

                titleView.setTextColor(Color.argb(alpha, 200, 200, 200));
            }

            @Override
            public void onScrollEnd() {
                // The title goes fully transparent when the pull ends.
                titleView.setTextColor(Color.argb(0, 200, 200, 200));
            }
        });

        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webComponent != null) {
                    webComponent.evaluateJs("javascript:jiPullRefresh.pullDownByNative()");
                }
                // The spinner is closed after a fixed 2300 ms, whether or not the page has
                // reported the end of its refresh.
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

    /**
     * Ends a running pull-to-refresh if the SpringView exists.
     */
    private void stopRefresh() {
        if (springView != null) {
            springView.finishRefresh();
        }
    }

    /**
     * Handles connection state changes; data must be an Integer, since it is unboxed directly.
     */
    @Override
    public void onEvent(Object data) {
        int status = (int) data;
        // For states 1 and 4, the content is reloaded only if the current box's id is among the
        // cached box ids.
        if (status == 1 || status == 4) {
            String cacheIdStr = AppPrefs.getCachedBoxIds(AppContext.mContext);
            if (!TextUtils.isEmpty(cacheIdStr)) {
                // Cached ids are separated by "-". For example, "12-34" with current box 34 calls
                // loadCacheData once.
                String[] ids = cacheIdStr.split("-");
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i].equals(BoxManager.currentBox.getBoxId() + "")) {
                        loadCacheData();
                    }
                }
            }
        }
        // The page is sent the current box id for every state.
        syncTvChannel();
    }

    /**
     * Worker-thread task that reads the stored home content for one resource id into the
     * fragment's cachedContent field.
     */
    public class HomeContentLoader implements Runnable {
        private String resourceId;

        public HomeContentLoader(String resourceId) {
            this.resourceId = resourceId;
        }

        @Override
        public void run() {
            synchronized (this) {
                cachedContent = DatabaseHelper.getInstance(getActivity()).getHomeContent(resourceId);
            }
        }
    }

    // 将当前盒子 id 传给 H5
    private void syncTvChannel() {
        // Posts to the main looper, so it can be called from callbacks on any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webComponent != null) {
                    int id = BoxManager.currentBox.getBoxId();
                    // A box id of -1 is sent as 0. For example, -1 gives getTvChannel(0) and 7
                    // gives getTvChannel(7).
                    webComponent.evaluateJs("javascript: getTvChannel(" + (id == -1 ? 0 : id) + ")");
                }
            }
        });
    }

    private void showLoginDialog() {

        // A new dialog is built on each call and replaces the earlier reference; either choice
        // dismisses it first.
        loginDialog = new LoginDialog(activity, R.style.myDialog, R.layout.dialog_login, new LoginDialog.OnLoginDialogListener() {
            @Override
            public void onCancel() {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
            }

            @Override
            public void onLoginTypeSelected(int loginType) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                // Dialog choice 0 opens the native login route. Choices 2, 3 and 4 map to SHARE_MEDIA.QQ,
                // SHARE_MEDIA.WEIXIN and SHARE_MEDIA.SINA with server login types 2, 1 and 3. Any other value only
                // closes the dialog.
                if (loginType == 0) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_me/login")
                            .withString("extra_navigate_url", AppUrls.LOGIN_NAVIGATE_URL).navigation();
                } else if (loginType == 2) {
                    SHARE_MEDIA loginplat = SHARE_MEDIA.QQ;
                    doThirdPartyLogin(loginplat, 2);
                } else if (loginType == 3) {
                    SHARE_MEDIA loginplat = SHARE_MEDIA.WEIXIN;
                    doThirdPartyLogin(loginplat, 1);
                } else if (loginType == 4) {
                    SHARE_MEDIA loginplat = SHARE_MEDIA.SINA;
                    doThirdPartyLogin(loginplat, 3);
                }
            }
        });

        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * Runs OAuth with the chosen platform through UMShareAPI; on success it hands the returned
     * fields to submitThirdPartyLogin.
     */
    private void doThirdPartyLogin(final SHARE_MEDIA loginplat, final int loginType) {
        UMShareAPI.get(AppContext.mContext
        ).doOauthVerify(getActivity(), loginplat, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d(LOG_TAG, "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(LOG_TAG, "数据: " + data.keySet());

                Log.d(LOG_TAG, "第三方登录成功");

                // Copies every returned key and value into one JSON object, which is
                // Base64-encoded and sent with account type Android and M_CODE.
                JSONObject jo = new JSONObject();
                Set<Map.Entry<String, String>> entrySet = data.entrySet();

                for (Map.Entry<String, String> entry : entrySet) {
                    try {
                        jo.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String base64encodeBytes = Base64Util.encode(jo.toString().getBytes());
                    String mCode = ApiConstants.M_CODE;
                    String accountType = "Android";
                    submitThirdPartyLogin(base64encodeBytes, loginType, accountType, mCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                Log.d(LOG_TAG, "第三方登录错误");

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d(LOG_TAG, "第三方登录取消");

            }
        });
    }

    /**
     * Sends the encoded third-party data to the server; only a response with ok "1" and a
     * non-empty token logs the user in.
     */
    private void submitThirdPartyLogin(String base64encodeData, int loginType, String accountType, String mCode) {
        TidbitsRequest tidbitsRequest = new TidbitsRequest(RequestCache.getInstance(AppContext.mContext), ApiClient.getInstance());
        tidbitsRequest.thirdPartyLogin(base64encodeData, loginType, accountType, mCode, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleLogin((ThirdLoginModel) object);
            }

            @Override
            public void onFailure(int errno, String strMsg) {

            }

            private void handleLogin(ThirdLoginModel loginModel) {
                if (loginModel == null) {
                    return;
                }

                //  接收并缓存token
                Log.d(LOG_TAG, "onDataLoaded: " + loginModel.toString());
                // Saves the token, sets refreshState to "refresh", and passes the token to the
                // page's loginSuccess.
                if (!TextUtils.isEmpty(loginModel.getOk()) && loginModel.getOk().equals("1") && !TextUtils.isEmpty(loginModel.getToken())) {
                    AppPrefs.saveToken(AppContext.mContext, loginModel.getToken());
                    AppConfig.refreshState = "refresh";
                    webComponent.loadUrl("javascript:loginSuccess('" + loginModel.getToken() + "')");
                }
            }
        });
    }

    /**
     * The WebView is destroyed before the view hierarchy goes away.
     */
    @Override
    public void onDestroyView() {
        if (webComponent != null) {
            webComponent.getWebView().destroy();
        }
        super.onDestroyView();
    }

    /**
     * Undoes the registrations made in setupData.
     */
    @Override
    public void onDestroy() {
        ConnectStateManager.getInstance().removeListener(this);
        if(packetListener!=null) {
            ConnectManager.getInstance().removePacketListener(packetListener);
        }
        super.onDestroy();
    }

    /**
     * Builds a horizontal progress bar, 0 to 100 and 12 px high, driven by ProgressController and
     * added to parentLayout after the SpringView.
     */
    private void initProgressBar(){
        ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_web_view_progress));
        progressHelper = new ProgressController(progressBar);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 12);
        parentLayout.addView(progressBar, params);
    }

    /**
     * Called from onPageStarted; does nothing until initProgressBar has run.
     */
    public void startProgress() {
        if (progressHelper != null) {
            progressHelper.start();
        }
    }

    /**
     * Receives the WebView's 0 to 100 progress from onProgressChanged.
     */
    public void setProgress(int percentage) {
        if (progressHelper != null) {
            progressHelper.setProgress(percentage);
        }
    }

    /**
     * Sets the WebView to full screen width and a height given in dp. For example, height 200 at
     * density 2 gives 400 px, with 15 px left and 10 px right margins.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void resize(final float height) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density));
                layoutParams.setMargins(15, 0, 10, 0);
                webComponent.getWebView().setLayoutParams(layoutParams);
            }
        });
    }

    // 接收通道改变请求，刷新链接通知HTML进行切换
    private class PreinstalledChannelListener implements PacketListener {
        /**
         * Reloads the page with TV channel parameters when a connect packet for preinstalled
         * channel "19" arrives; other packets are ignored.
         */
        @Override
        public void onPacketReceived(BasePacket packet) {
            // Only packets of type API_CONNECT pass, and they are then cast to LoginPacketReq.
            if(packet==null || packet.getCtrlType()!=ApiConstants.API_CONNECT) {
                return;
            }
            LoginPacketReq loginPacket = (LoginPacketReq) packet;
            if(webComponent!=null
                    && "preinstalled".equals(loginPacket.channelType)
                    && "19".equals(loginPacket.channelNumber)) {
                homeUrl = appendChannelParams(homeUrl, loginPacket);
                webComponent.loadUrl(homeUrl);
            }
        }
    }

}
