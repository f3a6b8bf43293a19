/*
 * Shows the "me" screen as a web page inside a WebComponent, wrapped in a pull-to-refresh
 * SpringView with a thin progress bar, and links that page to native login, sharing and the
 * unread-message badge. initViews builds the views, then setupWebView installs the page callbacks,
 * JS bridge and URL interceptor, loads the page and calls loadUserData. loadUserData fetches fresh
 * data when online, or reads cached database records that onPageFinished injects into the page
 * when offline. Calls from page JavaScript arrive in onJsCall, and the static AppConfig.pendingUrl
 * and needReload flags carry reload requests to the next onStart or onResume.
 */
package com.braderio.m9ikandian.module.me.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.framework.ui.web.UrlInterceptor;
import com.braderio.m9ikandian.common.EventBusHelper;
import com.braderio.m9ikandian.common.EventCallback;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.common.util.Base64Util;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.request.api.ApiRequest;
import com.braderio.m9ikandian.base.network.api.ApiService;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.login.LoginListener;
import com.braderio.m9ikandian.base.login.LoginManager;
import com.braderio.m9ikandian.base.entity.AppLoginModel;
import com.braderio.m9ikandian.base.entity.LoginInfoDBInfo;
import com.braderio.m9ikandian.base.entity.LoginRandomDBInfo;
import com.braderio.m9ikandian.base.entity.PlayRecordDBInfo;
import com.braderio.m9ikandian.base.network.response.PushMsgSumResponse;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.module.me.R;
import com.braderio.m9ikandian.module.me.activity.BaiduActivity;
import com.braderio.m9ikandian.router.MainActivityService;
import com.braderio.m9ikandian.uikit.ProgressController;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMy extends BaseFragment implements EventCallback, LoginListener, JsBridgeCallback {
    private final String LOG_TAG = "FragmentMy";
    private RelativeLayout rootLayout;
    private WebComponent webComponent;
    private SpringView springView;
    private ProgressController progressHelper;

    /**
     * True only between onResume and onPause, so onEvent drops scripts that arrive while the
     * fragment is not in the foreground.
     */
    private boolean resumed = false;
    private View statusBarPlace;
    private ShareSelectDialog shareDialog;

    /**
     * Created with no explicit Looper, so it is bound to the looper of the thread that constructs
     * the fragment; onLoginChanged posts through it.
     */
    private Handler mHandler = new Handler();
    private FragmentActivity activity;

    /**
     * Keys for the DatabaseHelper lookups in loadCachedData: one for play records, one for
     * logged-in user info and one for the random nickname.
     */
    public static final String CACHE_PLAYRECORD = "cache_playrecord";
    public static final String CACHE_HEADIMG = "cache_headimg";
    public static final String CACHE_RANDOMNICK = "cache_randomnick";

    /**
     * Filled only by loadCachedData and read only by onPageFinished while offline; loginInfo is
     * loaded only when a token exists, and loginRandomInfo only when none does.
     */
    private PlayRecordDBInfo playRecordInfo;
    private LoginInfoDBInfo loginInfo;
    private LoginRandomDBInfo loginRandomInfo;

    /**
     * Values of the tripartiteLogin parameter; onJsCall maps any other value to SINA.
     */
    private final String LOGIN_TYPE_WEIXIN = "1";
    private final String LOGIN_TYPE_QQ = "2";

    /**
     * Static, so it outlives the instance; loginOut sets it and the next onResume rebuilds the web
     * view once and clears it.
     */
    public static boolean needReload = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_web;
    }

    @Override
    public void onInitView(View view, @NonNull Bundle savedInstanceState) {
        // Must run first: setupWebView uses the WebComponent, and SpringView wraps that
        // component's WebView, both created in initViews.
        initViews();
        setupWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two listener registrations: the helper bus delivers onEvent and LoginManager delivers
        // onLoginChanged. They are undone in onDestroyView and onDestroy, which run at different
        // points in the lifecycle.
        EventBusHelper.getInstance().register(this);
        LoginManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getInstance().unregister(this);
        if (webComponent != null) {
            webComponent.getWebView().destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A non-empty pending URL, usually stored by the page's loginSuccess call, is loaded once
        // and then cleared. A value of "refresh" never reaches this branch, because onStart calls
        // refresh, which consumes and clears it before onResume runs.
        if (!AppConfig.pendingUrl.equals("")) {
            String url = UrlUtils.buildUrl(AppConfig.pendingUrl);
            webComponent.loadUrl(url);
            AppConfig.pendingUrl = "";
            loadUserData();
        }

        if (needReload) {
            // Set by loginOut; the page is set up again with the token cleared, and the flag is
            // reset so this happens once.
            setupWebView();
            needReload = false;
        }

        if (webComponent != null) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }


    @Override
    public void onEvent(EventBusHelper helper, final Object js) {
        // The payload is cast to String and loaded as a URL, typically a javascript: script. It is
        // posted to the main looper because the WebView must be touched on the UI thread, whatever
        // thread the bus delivers on.
        if (resumed) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webComponent.loadUrl((String) js);

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
        // Guarded because the default EventBus registration is made in onStart, and only when the
        // fragment is not already registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void loadUserData() {
        // Offline, the cached records are read and the page is reloaded; online, fresh requests
        // are issued instead.
        if (!NetworkUtils.isConnected(activity)) {
            loadCachedData();
        } else {
            loadNetworkData();
        }
    }

    @Override
    public void onStart() {
        // refresh checks webComponent for null, but it always requests the badge count. The
        // isRegistered check is needed because onStart runs every time the fragment starts again,
        // and EventBus rejects a second registration of the same subscriber.
        refresh();
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setupWebView() {
        String url = UrlUtils.buildUrl(AppUrls.ME_PAGE_URL);

        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(LOG_TAG, "onPageFinished: " + url);
                // Only offline: the cached strings are spliced into the script unquoted, so they
                // must already be valid JavaScript expressions such as JSON. Which user cache is
                // injected depends on whether a token is stored.
                if (!NetworkUtils.isConnected(activity) && webComponent != null) {
                    if (playRecordInfo != null && !TextUtils.isEmpty(playRecordInfo.getmPlayRecordData())) {
                        webComponent.evaluateJs("javascript: recordByCache(" + playRecordInfo.getmPlayRecordData() + ")");
                    }
                    //判断调用哪个接口设置昵称或者头像
                    if (!TextUtils.isEmpty(AppPrefs.getToken(AppContext.getContext()))) {
                        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getmLoginInfoDBData())) {
                            webComponent.evaluateJs("javascript: getUserInfoByCache(" + loginInfo.getmLoginInfoDBData() + ")");
                        }
                    } else {
                        if (loginRandomInfo != null && !TextUtils.isEmpty(loginRandomInfo.getmLoginRandomDBData())) {
                            webComponent.evaluateJs("javascript: setNickNameByCache(" + loginRandomInfo.getmLoginRandomDBData() + ")");
                        }
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards the load progress, 0 to 100, to the bar created in initProgressBar.
                if (springView != null) setWebProgress(newProgress);
            }

            @Override
            public void onReceivedError(WebView view, String errorCode) {
                super.onReceivedError(view, errorCode);
                if (springView != null) hideWebProgress();
            }
        });

        // The bridge routes page calls back to onJsCall on this fragment.
        webComponent.addJsBridge(new MeJsBridge(this));
        webComponent.loadUrl(url);
        webComponent.evaluateJs("javascript:pageinit()");
        // When offline, this reads the caches and loads the page a second time, with the URL built
        // with false as its second argument.
        loadUserData();

        webComponent.setUrlInterceptor(new UrlInterceptor() {
            @Override
            public boolean shouldIntercept(WebView view, Uri uri) {
                boolean b;
                // Returning true stops the WebView from navigating to the URL and opens it in
                // BaiduActivity instead. FLAG_ACTIVITY_NEW_TASK is required because the activity
                // is started from the application context, not from an Activity. Every other URL
                // returns false and is left to the WebView.
                if (uri.toString().contains("pan.baidu.com")) {
                    b = true;
                    Log.d("这是什么地址", uri.toString());
                    final Intent intent = new Intent(AppContext.mContext, BaiduActivity.class);
                    intent.putExtra("extra_navigate_url", uri.toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.mContext.startActivity(intent);
                } else {
                    b = false;
                }
                return b;
            }
        });

    }

    private void initViews() {
        // Cached here for the connectivity checks in loadUserData and onPageFinished.
        activity = getActivity();
        statusBarPlace = findView(R.id.view_status_bar_place);
        // A spacer view is sized to the system status bar height, so page content starts below the
        // bar; the height is 0 if the dimension is not found.
        ViewGroup.LayoutParams params = statusBarPlace.getLayoutParams();
        params.height = getStatusBarHeight();
        statusBarPlace.setLayoutParams(params);
        rootLayout = (RelativeLayout) findView(R.id.rl_parent);
        webComponent = new WebComponent(getActivity(), true);

        initSpringView();
        initProgressBar();
        // The last argument is true when the package looked up by getPackageInfo is not installed.
        shareDialog = ShareSelectDialog.newInstanceWithContentUrl(
                getResources().getString(R.string.share_app_title),
                getResources().getString(R.string.share_app_content),
                AppUrls.SHARE_APP_URL + "?isMyFramentPage=1", "",
                AppUtils.getPackageInfo(getActivity(), "com.sina.weibo") == null);
    }

    public void refresh() {
        if (webComponent != null) {
            // Asks the loaded page to recount its data and run its own pull-down refresh, without
            // reloading the page.
            webComponent.evaluateJs("javascript: flashSum()");
            webComponent.evaluateJs("javascript:jiPullRefresh.pullDownByNative()");
            // Only the literal value "refresh" reloads the base page here; any other pending URL
            // is left for onResume to load.
            if (!AppConfig.pendingUrl.equals("") && AppConfig.pendingUrl.equals("refresh")) {
                String url = UrlUtils.buildUrl(AppUrls.ME_PAGE_URL);
                webComponent.loadUrl(url);
                AppConfig.pendingUrl = "";
                loadUserData();
            }
        }
        loadPushMessageSum();
    }

    @Override
    public void onLoginChanged(int event) {
        // Only event code 1 acts. The page refresh is posted through mHandler so that it runs on
        // that handler's thread.
        if (event == 1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webComponent.evaluateJs("javascript: refreshRecord()");
                }
            });
        }
    }

    private void loadNetworkData() {
        loadPlayRecord();
        loadUserInfo();
    }

    private void loadUserInfo() {
        //判断调用哪个接口获取昵称和头像
        if (!TextUtils.isEmpty(AppPrefs.getToken(AppContext.getContext()))) {
            new ApiRequest(ApiService.getInstance())
                    .requestUserInfo(AppPrefs.getToken(AppContext.getContext()), null);
        } else {
            new ApiRequest(ApiService.getInstance())
                    .requestRandomNick(ApiConstants.PRODUCT_ID, null);
        }
    }

    private void loadPlayRecord() {
        // This request also receives the DatabaseHelper, unlike the user-info requests.
        new ApiRequest(DatabaseHelper.getInstance(AppContext.mContext), ApiService.getInstance())
                .requestPlayRecord(ApiConstants.PRODUCT_ID, AppPrefs.getToken(AppContext.getContext()), "1", "10",
                        null);
    }

    private void loadCachedData() {
        // The play record is always read. The token decides whether the logged-in cache or the
        // random-nickname cache is filled, and the other field keeps any earlier value.
        playRecordInfo = DatabaseHelper.getInstance(getActivity()).getPlayRecord(CACHE_PLAYRECORD);
        if (!TextUtils.isEmpty(AppPrefs.getToken(AppContext.getContext()))) {
            loginInfo = DatabaseHelper.getInstance(getActivity()).getLoginInfo(CACHE_HEADIMG);
        } else {
            loginRandomInfo = DatabaseHelper.getInstance(getActivity()).getLoginRandom(CACHE_RANDOMNICK);
        }
        String url = UrlUtils.buildUrl(AppUrls.ME_PAGE_URL, false);

        if (webComponent != null) {
            webComponent.loadUrl(url);
        }
    }

    @Override
    public Object onJsCall(String fun, final String param) {
        // The parameter selects the platform: "1" gives WEIXIN, "2" gives QQ, and anything else,
        // including null or "3", gives SINA. Each UI action is posted to the UI thread and skipped
        // when the fragment is detached.
        if ("tripartiteLogin".equals(fun)) {//第三方登陆
            final SHARE_MEDIA platform = LOGIN_TYPE_WEIXIN.equals(param) ? SHARE_MEDIA.WEIXIN
                    : LOGIN_TYPE_QQ.equals(param) ? SHARE_MEDIA.QQ : SHARE_MEDIA.SINA;
            if (getActivity() != null && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doThirdPartyLogin(platform, param);
                    }
                });
            }
        } else if ("postToken".equals(fun)) {
            if (getActivity() != null && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is passed back to the page as a quoted, escaped string
                        // literal, so its contents cannot break the script.
                        webComponent.loadUrl("javascript:loginSuccess(" + toJsString(param) + ")");
                    }
                });
            }
        } else if ("loginSuccess".equals(fun)) {
            // Stored statically; it is consumed by the next onResume, or by refresh when the value
            // is "refresh".
            AppConfig.pendingUrl = param;
        } else if ("shareFriends".equals(fun)) {
            if (getActivity() != null && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        share();
                    }
                });
            }
        }
        // Every call returns null, so the page never gets a value back from the bridge.
        return null;
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    private void share() {
        if (shareDialog == null) {
            ToastUtil.show(getContext(), getString(R.string.unable_to_share));
        } else {
            // A second tap while the dialog is showing gives a toast instead of a second copy of
            // the dialog.
            if (shareDialog.isVisible()) {
                ToastUtil.show(getContext(), getString(R.string.dont_tap_twice));
            } else {
                shareDialog.show(getChildFragmentManager(), "");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads user data after any returning activity, whatever its request or result code.
        loadUserData();
    }

    private void stopSpringRefresh() {
        if (springView != null) {
            springView.finishRefresh();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; if that identifier is
        // missing, 0 is returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void doThirdPartyLogin(final SHARE_MEDIA platform, final String loginType) {
        // For WEIXIN, the check is on the package name; if it is not installed, a toast is shown
        // and no authorization starts.
        if (platform == SHARE_MEDIA.WEIXIN && AppUtils.getPackageInfo(getContext(), "com.tencent.mm") == null) {
            ToastUtil.show(getContext(), "请先安装微信再登录！");
        } else {
            if (getActivity() != null && isAdded()) {
                UMShareAPI.get(getActivity()).doOauthVerify(getActivity(), platform, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        //授权开始的回调
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        Log.d(LOG_TAG, "数据: " + data.keySet());
                        Log.d(LOG_TAG, "第三方登录成功");
                        JSONObject obj = new JSONObject();
                        // Copies every returned field into JSON; a field that fails to insert is
                        // skipped, and the rest are kept.
                        for (Map.Entry<String, String> entry : data.entrySet()) {
                            try {
                                obj.put(entry.getKey(), entry.getValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            //将Json对象转换成字符串
                            String jsonStr = obj.toString();
                            // The JSON is Base64-encoded and handed to the page with the login
                            // type, the literal 'Android' and this app's package name, each quoted
                            // through toJsString.
                            String str = Base64Util.encode(jsonStr.getBytes());
                            webComponent.evaluateJs("javascript:thirdPlatformLogin(" + toJsString(str) + "," + toJsString(loginType) + "," + "'Android'" + "," + toJsString(AppContext.mContext.getPackageName()) + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                        Log.d(LOG_TAG, "第三方登录错误");

                        //授权失败的回调
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int i) {
                        Log.d(LOG_TAG, "第三方登录取消");
                        //授权取消的回调
                    }
                });
            }
        }
    }

    private void initSpringView() {
        // The SpringView wraps the existing WebView and is added to rootLayout, so initViews must
        // have created both first.
        springView = new SpringView(getActivity(), webComponent.getWebView());
        rootLayout.addView(springView);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (webComponent != null) {
                    webComponent.evaluateJs("javascript:jiPullRefresh.pullDownByNative()");
                }
                // The spinner is closed after a fixed 2300 ms, whether or not the page has
                // finished its own refresh.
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
        // Ties the component to the spring container that holds its WebView.
        webComponent.setAttachView(springView);
    }

    private void loadPushMessageSum() {
        // With no token, the badge is cleared to 0 without a request. A failed request also sets
        // 0, while a null success response leaves the badge unchanged.
        if (TextUtils.isEmpty(AppPrefs.getToken(AppContext.getContext()))) {
            ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(0);
        } else {
            new ApiRequest(ApiService.getInstance()).requestPushMsgSum(ApiConstants.PRODUCT_ID,
                    AppPrefs.getToken(AppContext.getContext()),
                    new RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            PushMsgSumResponse response = (PushMsgSumResponse) data;
                            if (response != null) {
                                int sum = response.getSum();
                                Log.d("getJsonByInternet", "onDataLoaded: " + sum);
                                ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(sum);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(0);

                        }
                    });
        }
    }

    /**
     * Blocking network call on the calling thread, so it must not run on the main thread. The body
     * is read only on HTTP 200, decoded as UTF-8 and parsed; any other status, an IOException or
     * an empty body leaves the badge untouched.
     */
    public static void fetchPushMessageSum(String url) {
        String json = null;
        try {
            URL mUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                    baos.flush();
                }
                json = baos.toString("utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(json)) {
            Log.d("getJsonByInternet", json);
            PushMsgSumResponse response = JsonUtils.fromJson(json, PushMsgSumResponse.class);
            if (response != null) {
                int sum = response.getSum();
                ARouter.getInstance().navigation(MainActivityService.class).setSelectSum(sum);
            }
        }
    }

    private void initProgressBar() {
        ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 matches the 0 to 100 range that onProgressChanged reports; the bar is
        // laid out full width and 10 px tall at the top of rootLayout.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(com.braderio.m9ikandian.uikit.R.drawable.bg_web_view_progress));
        progressHelper = new ProgressController(progressBar);
        rootLayout.addView(progressBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
    }

    public void hideWebProgress() {
        if (progressHelper != null) {
            progressHelper.hide();
        }
    }

    public void setWebProgress(int progress) {
        if (progressHelper != null) {
            progressHelper.setProgress(progress);
        }
    }

    /**
     * Sticky, so an AppLoginModel posted before this fragment registered is still delivered at
     * registration. The token and cookies are cleared, and the views and web view are rebuilt at
     * once. needReload ends as true, so the next onResume sets up the page again.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Subscribe(sticky = true)
    public void loginOut(AppLoginModel model) {
        needReload = false;
        AppPrefs.saveToken(getContext(), "");
        clearCookies();
        needReload = true;
        initViews();
        setupWebView();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public void clearCookies() {
        // Creating the sync manager instance comes before the CookieManager calls; flush then
        // writes the cleared cookie store to persistent storage.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().flush();
    }
}
