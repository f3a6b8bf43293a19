/*
 * Shows a hot-article page in a WebComponent, with a header that carries the author name and icon.
 * In native mode the URL, title and image come from Intent extras. Otherwise the article id is
 * parsed from a navigate URL and the author info is fetched first; only then are the views bound
 * and the page loaded. The page talks back through a JS bridge whose calls swap the article, open
 * the share dialog, start login flows or open a short video. Third-party OAuth results are
 * Base64-encoded and sent back to the page by calling a JS function.
 */
package com.braderio.m9ikandian.module.film.discovery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.common.util.Base64Util;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.HotArticleRequest;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.entity.HotArticleData;
import com.braderio.m9ikandian.base.entity.HotArticleDetailInfo;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.HotArticleJsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.model.connect.state.ConnectEventHolder;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.discovery.listener.ImageLoadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HotArticleDetailActivity extends BaseActivity implements View.OnClickListener, ConnectStateListener {
    private final String LOG_TAG = "HotArticleDetail";
    
    /** 网页url **/
    public static final String EXTRA_URL = "url";
    /** 标题 **/
    public static final String EXTRA_TITLE = "title";
    /** 图片 **/
    public static final String EXTRA_IMG_URL = "imgUrl";
    /** 详情 **/
    public static final String EXTRA_DETAIL = "detail";
    
    //网页url
    private String url;
    //标题
    private String title;
    //图片地址
    private String imgUrl;
    //描述
    private String detail;
    /**
     * Built in bindViews from the title, detail, url and imgUrl held at that moment; the share
     * bridge call reports that sharing is unavailable while it is null.
     */
    private ShareSelectDialog shareDialog;
    //连接状态管理
    private ConnectionManager connectHelper;
    private WebComponent webView;
    /**
     * Chooses the startup path in initPage: true reads everything from extras, false fetches the
     * author info by article id first.
     */
    private boolean nativeMode = false;
    /**
     * 进入页面时间
     */
    private long loadStartTime;
    /**
     * 上次分享事件
     */
    private long lastShareTime;
    //返回按钮
    private ImageView backButton;
    //标题
    private TextView titleView;
    //自定义标题
    private RelativeLayout topBar;
    //头像icon
    private ImageView headIcon;

    /**
     * Bridge argument for tripartiteLogin that selects WEIXIN; qqLoginType selects QQ, and any
     * other value falls back to SINA.
     */
    private final String weixinLoginType = "1";
    private final String qqLoginType = "2";
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_article_detail;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // webView and the other views stay null until bindViews runs, which in the non-native path
        // only happens after a successful request; onResume checks for null for this reason.
        nativeMode = getIntent().getBooleanExtra("native", false);
        if (nativeMode) {
            readIntentExtras();
            bindViews();
            showHeader();
            initWebView();
        } else {
            // The non-native URL is built before the id is parsed from it, so the regex in
            // loadArticleById sees the built form.
            url = UrlUtils.buildUrl(getIntent().getStringExtra("extra_navigate_url"), true);
            loadArticleById(url);
        }
    }
    
    @Override
    protected View createTitleBar() {
        // No separate title bar view is supplied; the header shown is the layout's own top bar,
        // bound in bindViews.
        return null;
    }
    
    private void readIntentExtras() {
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        imgUrl = getIntent().getStringExtra(EXTRA_IMG_URL);
        detail = getIntent().getStringExtra(EXTRA_DETAIL);
        if (!TextUtils.isEmpty(url)) {
            Log.i(LOG_TAG, url);
        }
    }

    /**
     * 设置显示头 标题和图片
     */
    private void showHeader() {
        setTitleAndIcon(title,imgUrl);
    }

    /**
     * 设置标题和图片
     * @param title
     */
   private void setTitleAndIcon(String title, String imageUrl) {
       if (!TextUtils.isEmpty(title)) {
           try {
               titleView.setText(URLDecoder.decode(title, "UTF-8"));
           } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
           } catch (IllegalArgumentException e) {
               titleView.setText(title);
           }
       }
       if (!TextUtils.isEmpty(imageUrl)) {
           Glide.with(this).load(imageUrl).listener(new ImageLoadListener(this)).into(headIcon);
       }
    }
    
    
    @Override
    public void onClick(View v) {
       int id = v.getId();
        // The back button is the only view registered with this listener.
        if (id == R.id.iv_top_bar_back_button) {
            finish();
        }
    }

    /**
     * Must run before setTitleAndIcon and initWebView, which use the views and fields set here.
     */
    private void bindViews() {
        webView = (WebComponent) findViewById(R.id.wv_article_detail);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        backButton = (ImageView) findViewById(R.id.iv_top_bar_back_button);
        topBar = (RelativeLayout) findViewById(R.id.rl_common_top_bar);
        headIcon = (ImageView) findViewById(R.id.iv_head_icon);

        // An empty detail falls back to the app name, so the share dialog always gets some
        // description text.
        if (TextUtils.isEmpty(detail)) {
            detail = getString(R.string.app_name);
        }
        connectHelper = new ConnectionManager(this);
        // In native mode url is still the raw extra here, because initWebView builds it and
        // appends the network parameters only later.
        shareDialog = ShareSelectDialog.newInstance(title, detail, url, imgUrl);
        backButton.setOnClickListener(this);
    }

    private void initWebView() {
        webView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(LOG_TAG, "onProgressChanged() called with: newProgress = [" + newProgress + "]");
                // Calls pageinit() in the page each time progress reaches 100, and only while
                // webView is set.
                if (newProgress == 100 && webView != null) {
                    webView.evaluateJs("javascript:pageinit()");
                }
            }

        });
        // Each bridge call is dispatched on its function name. Work that touches views or the
        // WebView is posted with runOnUiThread, because these calls are not assumed to arrive on
        // the main thread. Every branch returns null except toRegister, which returns false.
        webView.addJsBridge(new HotArticleJsBridge(this, new JsBridgeCallback() {
            @Override
            public Object onJsCall(String functionName, String arg) {
                if ("hotUrl".equals(functionName)) {//更新head和body
                    try {
                        JSONObject jsonObject = new JSONObject(arg);
                        String hotUrl = jsonObject.optString("hotUrl");
                        final String author = jsonObject.optString("author");
                        final String authorIcon = jsonObject.optString("authorIcon");

                       // A blank hotUrl drops the whole call, so neither the page nor the header
                       // changes.
                       if (hotUrl == null || TextUtils.isEmpty(hotUrl)) {
                           return null;
                       }

                        if (authorIcon == null) {
                            return null;
                        }

                        hotUrl = UrlUtils.buildUrl(hotUrl,true);
                        // For example, a built URL "u?a=1" on Wi-Fi with auto-load on becomes
                        // "u?a=1&networkStatus=1&autoLoad=1".
                        final String fullUrl = appendNetworkParams(hotUrl);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(fullUrl);
                                // The header switches to the new article's author and icon in the
                                // same UI step as the page load.
                                setTitleAndIcon(author,authorIcon);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("share".equals(functionName)) {
                	//防抖动
                    long currentTimeMillis = System.currentTimeMillis();
                    // Drops a share call that comes within 350 ms of the last accepted one. The
                    // first call always passes, because lastShareTime starts at 0; a rejected call
                    // does not move the timestamp.
                    if (currentTimeMillis - lastShareTime < 350) {
                    	return null;
                    }
                    // The time is recorded before the network and dialog checks, so a call that
                    // fails those checks still starts a new 350 ms window.
                    lastShareTime = currentTimeMillis;
                    
                    if (!NetworkUtils.isConnected(HotArticleDetailActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(HotArticleDetailActivity.this, getString(R.string.plese_conn_network));
                            }
                        });
                        return null;
                    }

                    if (shareDialog  == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(HotArticleDetailActivity.this, getString(R.string.unable_to_share));

                            }
                        });
                        return  null;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareDialog.show(getSupportFragmentManager(), "");
                        }
                    });

                } else if ("toRegister".equals(functionName)) {//跳转到登录界面
                    // Opens the login route and passes arg on as its navigate URL.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_me/login")
                            .withString("extra_navigate_url", arg)
                            .navigation();

                    return false;
                } else if ("tripartiteLogin".equals(functionName)) {//调用第三方登录接口
                    final SHARE_MEDIA shareMedia;
                    // Maps the page's login type to an OAuth platform: "1" gives WEIXIN, "2" gives
                    // QQ, and anything else, including null, gives SINA.
                    if (weixinLoginType.equals(arg)) {
                        shareMedia = SHARE_MEDIA.WEIXIN;
                    } else if (qqLoginType.equals(arg)) {
                       shareMedia = SHARE_MEDIA.QQ;
                    } else {
                        shareMedia = SHARE_MEDIA.SINA;
                    }

                    // The raw type string is kept so that thirdPlatformLogin later receives the
                    // same value the page sent.
                    final String loginType = arg;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startOauthLogin(shareMedia, loginType);
                        }
                    });
                } else if ("postToken".equals(functionName)) {
                    final String token = arg;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // JSONObject.quote wraps the token as an escaped JS string literal, so
                            // quotes inside it cannot break the script.
                            webView.evaluateJs("javascript:loginSuccess(" + JSONObject.quote(token) + ")");
                        }
                    });
                }  else if ("loginSuccess".equals(functionName)) {
                    //用户登录H5成功 同步此时的状态
                    AppConfig.loginToken = arg;
                }  else if ("smallfilmUrl".equals(functionName)) {
                    //点击短视频缩放切换到小视屏界面
                    if (!TextUtils.isEmpty(arg)) {
                        // On API 18 and lower, %22 in the argument is turned back into double
                        // quotes before it is parsed as JSON into a VideoListInfo.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            //SDK 18及以下进行转码
                            arg = arg.replace("%22","\"");
                        }
                        VideoListInfo videoInfo = JsonUtils.fromJson(arg, VideoListInfo.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoInfo",videoInfo);
                        bundle.putBoolean("native",true);
                        // The short-video screen is started in native mode and receives the parsed
                        // video info as a Serializable extra.
                        Intent intent = new Intent(HotArticleDetailActivity.this,ShortVideoDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

                return null;
            }
        }));

        // The page is loaded only when a network is available; when offline the WebView stays
        // empty and loadStartTime stays 0.
        if (NetworkUtils.isConnected(this)) {
            loadStartTime = System.currentTimeMillis();
            // buildUrl runs here again, even in the non-native path where initPage already built
            // the URL, before the network parameters are appended.
            url = UrlUtils.buildUrl(url, true);
            url = appendNetworkParams(url);
            Log.d(LOG_TAG, "baseUrl = " + url);
            webView.loadUrl(url);
            webView.requestFocus();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Each time the page resumes, the stored token is pushed back into the page so that a
            // login done elsewhere is reflected.
            webView.evaluateJs("javascript:loginSuccess('" + AppPrefs.getToken(this) + "')");
        }

        // Registered here and removed in onPause, so connection-state events arrive only while
        // this screen is in the foreground.
        ConnectManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectManager.getInstance().removeListener(this);
    }

    /**
     * 追加网络状态参数
     * @param baseUrl
     * @return
     */
    @NonNull
    private String appendNetworkParams(String baseUrl) {
        String networkParams = null;
        // The autoLoad flag mirrors the user's auto-load preference, giving 1 or 0.
        if (AppPrefs.isAutoLoad(this)) {//流量加载逻辑
            networkParams = "&autoLoad=1";
        } else {
            networkParams = "&autoLoad=0";
        }
        // networkStatus is 1 on Wi-Fi and 2 otherwise. Both parameters start with "&", so baseUrl
        // is expected to already contain a query string.
        if (NetworkUtils.isWifi(this)) {
            baseUrl = baseUrl + "&networkStatus=1" + networkParams;// wifi
        } else {
            baseUrl = baseUrl + "&networkStatus=2" + networkParams;// 流量
        }
        return baseUrl;
    }

    @Override
    public void onConnectStateChanged(ConnectEventHolder.ConnectEvent state) {
        switch (state) {
            case IDLE:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // connectHelper is null if bindViews never ran, for example when the article request
        // failed.
        if (connectHelper != null) {
            connectHelper.release();
        }
        super.onDestroy();
    }

    /**
     * 通过URL示例请求热门话题详情
     * @param hotUrl
     */
    private void loadArticleById(String hotUrl) {
        String id = null;
        if (!TextUtils.isEmpty(hotUrl)) {
            //.*id=(.*?)&.*
          Pattern pattern = Pattern.compile(".*id=(.*?)&.*");
          Matcher matcher = pattern.matcher(hotUrl);
          if (matcher.matches()) {
              id  = matcher.group(1);
              Log.i(LOG_TAG, "id =" + id);
          }

            // The request is still sent when no id was found, so the outcome then depends on the
            // server response and the failure paths below.
            if (TextUtils.isEmpty(id)) {
                Log.i(LOG_TAG, "match failure");
            }
        }

        HotArticleRequest request = new HotArticleRequest(ApiClient.getInstance());
        request.requestArticle(id, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast assumes the request delivers a HotArticleData; a null result leads to
                // the failure toast.
                onArticleLoaded((HotArticleData) data);
            }

            public void onArticleLoaded(HotArticleData data) {
                if (data != null) {
                    HotArticleDetailInfo detailInfo = data.getDto();
                    if (detailInfo != null) {
                        // The header title and image are the author's name and avatar, not the
                        // article's title.
                        String title = detailInfo.getAuthor();
                        HotArticleDetailActivity.this.title = title;
                        String imgUrl = detailInfo.getAuthorImgUrl();
                        HotArticleDetailActivity.this.imgUrl = imgUrl;
                        // Bound only now, so views, the share dialog and the WebView exist only
                        // after the author info has arrived.
                        bindViews();
                        setTitleAndIcon(HotArticleDetailActivity.this.title, HotArticleDetailActivity.this.imgUrl);
                        initWebView();
                    } else {
                        showLoadFailure();
                    }
                } else {
                    showLoadFailure();
                }
            }

            @Override
            public void onFailure(int errorCode, String errStr) {
                showLoadFailure();
            }
        });
    }

    private void showLoadFailure() {
        // Shows the failure message and closes the page, because no content can be shown without
        // the author info.
        Toast.makeText(this, getString(R.string.short_video_gain_hot_article_fail), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Starts UMeng OAuth for the chosen platform. The result comes back through the listener;
     * onActivityResult has to forward results for that to happen.
     */
    private void startOauthLogin(SHARE_MEDIA platform, final String loginType) {
        UMAuthListener listener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.d(LOG_TAG, "数据: " + map.keySet());
                Log.d(LOG_TAG, "第三方登录成功");
                JSONObject jsonObject = new JSONObject();
                // Copies every entry returned by the platform into a flat JSON object; a failed
                // put only skips that key.
                Set<Map.Entry<String, String>> set = map.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    try {
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String userInfoStr = jsonObject.toString();
                    // The JSON is Base64-encoded, so the value can sit inside single quotes in the
                    // script without escaping. The page receives the data, the login type, the
                    // platform name "Android" and the app package name.
                    final String loadInfo = Base64Util.encode(userInfoStr.getBytes());
                    webView.evaluateJs("javascript:thirdPlatformLogin('" + loadInfo + "'," + JSONObject.quote(loginType) + ",'Android'," + JSONObject.quote(AppContext.mContext.getPackageName()) + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.d(LOG_TAG, "第三方登录错误");

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.d(LOG_TAG, "第三方登录取消");

            }
        };
        UMShareAPI.get(this).doOauthVerify(this, platform, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to UMShareAPI so that the OAuth flow started in
        // startOauthLogin can finish and call its listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
