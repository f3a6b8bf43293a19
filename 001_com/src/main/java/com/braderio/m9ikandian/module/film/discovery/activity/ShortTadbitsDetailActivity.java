/*
 * Shows a short video in a native player above a WebView page, and lets the page call native code
 * through a JS bridge. Startup takes one of two paths. With the "native" extra, the video info
 * comes from the intent. Otherwise the relationId is parsed from the navigate URL and a tidbits
 * request supplies the first list item. Either path then scrapes the play page on a background
 * thread, plays the found source locally and configures the WebView. A later "videoPlay" call from
 * the page repeats the scrape but sends the result to a connected box, or shows a connection
 * popup. Connection events create or release the floating player and resend a pending play packet.
 */
package com.braderio.m9ikandian.module.film.discovery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.common.util.Base64Util;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.net.request.TidbitsRequest;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.base.floating.player.manager.FloatPlayerManager;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.NetworkMonitor;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.base.web.jsbridge.ShortVideoJsBridge;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.model.connect.state.ConnectEventHolder;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayShortVideoPacket;
import com.braderio.m9ikandian.module.film.view.VideoPlayerManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import com.braderio.m9ikandian.module.film.R;

/**
 * description：短视频详情界面
 */
@Route(path = "/module_discovery/short_tadbits_detail")
public class ShortTadbitsDetailActivity extends BaseActivity implements NetworkMonitor.ScreenChangeListener, ConnectStateListener {

    private static final String TAG = "ShortTadbitsDetailActiv";
    private final String LOG_TAG = "ShortTadbitsActivity";
    /**
     * Request code for the login screen opened by toRegister; onActivityResult matches it to push
     * the stored token into the page.
     */
    private final int loginRequestCode = 185;
    /**
     * Expected values of the tripartiteLogin parameter; any other value, null included, selects
     * SINA.
     */
    private final String weixinLoginType = "1";
    private final String qqLoginType = "2";
    private ConnectionManager connectionManager;
    private JCVideoPlayerStandard videoPlayer;
    private FloatPlayerManager floatPlayer;
    /**
     * Read from the "native" intent extra. It picks the startup path and makes setupWebView
     * rebuild navigateUrl from videoInfo.
     */
    private boolean nativeMode = false;
    /**
     * Parsed from the smallfilmUrl bridge call; sendPlayPacket falls back to its id when videoInfo
     * is null.
     */
    private VideoTadbitsInfo shortVideoInfo;
    /**
     * The current video. It is set in initData or handleTidbits before prepareAndPlay, which reads
     * its play links.
     */
    private VideoTadbitsInfo videoInfo;
    /**
     * Set only by onPlayUrlResolved; sendPlayPacket does nothing while it is empty.
     */
    private String playUrl;
    /**
     * Guards against sending the same resolved URL twice; onPlayUrlResolved clears it just before
     * a send.
     */
    private boolean playStarted;
    /**
     * Source of the orientation callbacks onScreenLandscape and onScreenPortrait; the listener is
     * removed in onDestroy.
     */
    private NetworkMonitor connectManager;
    /**
     * 当前WebView加载页的链接地址
     */
    private String navigateUrl;
    private WebComponent webComponent;
    private String mMovieUrl;
    /**
     * Volatile because it is set from the bridge callback and cleared on the UI thread.
     * resolvePlayPage copies it when called, so each fetch keeps the mode it started with.
     */
    private volatile boolean videoPlayRequested = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_headline_video_detail;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Paired with removeListener in onDestroy; onConnectStateChanged then receives box
        // connection events.
        ConnectManager.getInstance().addListener(this);
        initViews();
        connectManager = NetworkMonitor.getInstance(this);
        connectManager.addListener(this);
        // Runs after initViews because both startup paths use videoPlayer and webComponent.
        initData();
    }

    @Override
    protected View createTitleBar() {
        // No title bar is built; the layout's back button, wired in initViews, finishes the
        // activity.
        return null;
    }

    /**
     * Registers the JS bridge, works out the page URL, loads it and installs the page-finished
     * callback. It is called once per startup path, after prepareAndPlay.
     */
    private void setupWebView(){
        webComponent.addJsBridge(new ShortVideoJsBridge(this, new JsBridgeCallback() {

            @Override
            public Object onJsCall(String methodName, final String paramsStr) {
                // Dispatches on methodName. It returns false for toRegister and null for every
                // other name. UI work is posted with runOnUiThread, so those branches work
                // whichever thread the bridge calls from.
                Log.d(TAG, "onJsCall: " + methodName);
                if ("share".equals(methodName)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareSelectDialog.newInstance(videoInfo.getTitle(), videoInfo.getTitle(), navigateUrl, videoInfo.getVideoCover())
                            .show(getSupportFragmentManager(), "");
                        }
                    });
                } else if ("tvPlaysfilm".equals(methodName)) {
                    // Appends fastPlay=1 to the local links. buildUrl is called with false and
                    // with true: the true result goes out as extra_navigate_url and the false
                    // result as noTokenUrl.
                    mMovieUrl = videoInfo.getLocalLinks() + "&fastPlay=1";
                    String noTokenUrl = UrlUtils.buildUrl(mMovieUrl, false);
                    String tokenParamUrl = UrlUtils.buildUrl(mMovieUrl, true);
                    ARouter.getInstance().build("/module_film/movie_detail")
                            .withString("extra_navigate_url", tokenParamUrl)
                            .withString("noTokenUrl", noTokenUrl)
                            .navigation();
                }else if ("smallfilmUrl".equals(methodName)) {
                    String url = paramsStr;
                    if (!TextUtils.isEmpty(url)) {
                        // On API 18 and lower, %22 is turned back into a quote before URL
                        // decoding. A decode failure keeps the raw string for JSON parsing.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            url = url.replace("%22", "\"");
                        }
                        try {
                            url = URLDecoder.decode(url, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Starts a fresh instance in native mode with the parsed info and finishes
                        // this one, so the new video replaces the current screen. The new
                        // instance's setupWebView rebuilds the highlights URL with an encoded
                        // title, overwriting the one put in the bundle here.
                        shortVideoInfo = JsonUtils.fromJson(url, VideoTadbitsInfo.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("extra_navigate_url", AppUrls.baseUrl + "/newPage/highlights/highlights.html?id=" + shortVideoInfo.getId() + "&relationId=" + shortVideoInfo.getRelationId() + "&title=" + shortVideoInfo.getTitle() + "&videoCover=" + shortVideoInfo.getVideoCover());
                        bundle.putSerializable("videoInfo", shortVideoInfo);
                        bundle.putBoolean("native", true);
                        Intent intent = new Intent(ShortTadbitsDetailActivity.this, ShortTadbitsDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                } else if ("toRegister".equals(methodName)) {
                    // Opened for a result with loginRequestCode; onActivityResult then sends the
                    // saved token to loginSuccess in the page.
                    ARouter.getInstance().build("/module_me/login").withString("extra_navigate_url", paramsStr).navigation(ShortTadbitsDetailActivity.this, loginRequestCode);
                    return false;
                } else if ("tripartiteLogin".equals(methodName)) {
                    final SHARE_MEDIA platform;
                    // Example: "1" gives WEIXIN, "2" gives QQ and "3" gives SINA. The raw
                    // parameter is also passed on as the login type echoed back to the page.
                    if (weixinLoginType.equals(paramsStr)) {
                        platform = SHARE_MEDIA.WEIXIN;
                    } else if (qqLoginType.equals(paramsStr)) {
                        platform = SHARE_MEDIA.QQ;
                    } else {
                        platform = SHARE_MEDIA.SINA;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doThirdPartyLogin(platform, paramsStr);
                        }
                    });
                } else if ("postToken".equals(methodName)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // JSONObject.quote turns the token into an escaped, double-quoted JS
                            // string literal, so quotes or backslashes in it cannot break the
                            // call.
                            webComponent.loadUrl("javascript:loginSuccess(" + JSONObject.quote(paramsStr) + ")");
                        }
                    });
                } else if ("loginSuccess".equals(methodName)) {
                    // Only stores the token; the page is neither reloaded nor notified here.
                    AppConfig.loginToken = paramsStr;
                } else if (methodName.equals("videoPlay")) {
                    // The flag is set before playCurrentVideo so that resolvePlayPage copies true
                    // and sends the scraped URL to the box instead of the local player.
                    videoPlayRequested = true;
                    playCurrentVideo();
                }
                return null;
            }
        }));

        webComponent.requestFocus();
        // In native mode the intent URL is replaced by a highlights URL built from videoInfo. Its
        // title was decoded in initData and is encoded again with Uri.encode. In the other mode
        // the intent URL is loaded unchanged.
        if (nativeMode&&videoInfo!=null) {
            navigateUrl = AppUrls.baseUrl + "/newPage/highlights/highlights.html?id=" + videoInfo.getId()
                    + "&relationId=" + videoInfo.getRelationId() + "&title=" + Uri.encode(videoInfo.getTitle())
                    + "&videoCover=" + videoInfo.getVideoCover();
            navigateUrl = UrlUtils.buildUrl(navigateUrl);
        }
        // onResume also passes navigateUrl through buildUrl and reloads it on every resume.
        webComponent.loadUrl(navigateUrl);

        webComponent.setWebViewCallback(new WebViewCallback() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (AppConfig.isConnected) {
                    // Runs after every page load while a box is connected, and assumes
                    // BoxManager.currentBox is set whenever isConnected is true.
                    webComponent.loadUrl("javascript:regulationResource(" + JSONObject.quote(String.valueOf(BoxManager.currentBox.getBoxId())) + ")");
                }
            }
        });
    }

    private void initData() {
        // Both extras are read fresh from the launching intent, including one started by the
        // smallfilmUrl bridge branch.
        navigateUrl = getIntent().getStringExtra("extra_navigate_url");
        nativeMode = getIntent().getBooleanExtra("native", false);
        if (nativeMode) {
            videoInfo = (VideoTadbitsInfo) getIntent().getSerializableExtra("videoInfo");
            // A native launch without videoInfo shows the failure toast and finishes; the return
            // skips playback and WebView setup.
            if (videoInfo == null) {
                Toast.makeText(this, getString(R.string.short_video_gain_player_source_fail), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            try {
                // Decodes the percent-encoded title, with "+" becoming a space. A malformed escape
                // such as "50%" throws IllegalArgumentException, and the title is then kept as
                // received.
                videoInfo.setTitle(URLDecoder.decode(videoInfo.getTitle(), "utf-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            prepareAndPlay();
            setupWebView();
        } else {
            requestTidbits(navigateUrl);
        }
    }

    private void requestTidbits(String urls) {
        String filmId = null;

        if (!TextUtils.isEmpty(urls)) {
            // Example: "...?id=7&relationId=42&title=x" gives group 1 "42". The lazy group must be
            // followed by "&", so a URL ending in "relationId=42" does not match and filmId stays
            // null. The leading greedy ".*" selects the last relationId when there are several.
            Pattern p = Pattern.compile(".*relationId=(.*?)&.*");
            Matcher m = p.matcher(urls);
            if (m.matches()) {
                filmId = m.group(1);
                Log.i(LOG_TAG, "id =" + filmId);
            }
            if (TextUtils.isEmpty(filmId)) {
                Log.i(LOG_TAG, "match failure");
            }
        }
        // The request is sent whether or not an id was found; an empty or failed response ends in
        // showLoadError.
        new TidbitsRequest(ApiClient.getInstance()).requestTidbits(filmId, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleTidbits((TidbitsModel) data);
            }

            @Override
            public void onFailure(int code, String msg) {
                showLoadError();
            }

            // A null model, a null or empty list, or a null first entry all show the error and
            // finish. Only list.get(0) is used, and its videoId becomes the relationId.
            public void handleTidbits(TidbitsModel tidbitsModel) {
                if (tidbitsModel == null) {
                    showLoadError();
                } else {
                    List<TidbitsModel.ListBean> list = tidbitsModel.getList();
                    if (list == null) {
                        showLoadError();
                    } else if (list.size() == 0) {
                        showLoadError();
                    } else {
                        TidbitsModel.ListBean listBean = list.get(0);
                        if (listBean == null) {
                            showLoadError();
                        } else {
                            videoInfo = new VideoTadbitsInfo();
                            videoInfo.setId(listBean.getId());
                            videoInfo.setPlayLinks(listBean.getPlayUrl());
                            videoInfo.setTitle(listBean.getTitle());
                            videoInfo.setType(listBean.getType());
                            videoInfo.setRelationId(listBean.getVideoId());
                            prepareAndPlay();
                            setupWebView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared entry point for both startup paths. It plays locally because videoPlayRequested is
     * still false at that point.
     */
    private void prepareAndPlay() {
        playCurrentVideo();
    }

    private void playCurrentVideo() {
        // The play links point at an HTML page, not a media file; resolvePlayPage extracts the
        // real source from it.
        resolvePlayPage(videoInfo.getPlayLinks());
    }

    /**
     * 播放前准备
     *
     * @param currentVideoUrl 当前Url
     */
    private void resolvePlayPage(final String currentVideoUrl) {
        // Copied before the thread starts, so the UI-thread branch follows the mode in force when
        // this fetch began.
        final boolean requested = videoPlayRequested;
        if (fm.jiecao.jcvideoplayer_lib.component.b.a_2.eE(ShortTadbitsDetailActivity.this) == 4) {
            if (fm.jiecao.jcvideoplayer_lib.component.b.a_2.eF(ShortTadbitsDetailActivity.this)) {
                videoPlayer.Wf();
                fm.jiecao.jcvideoplayer_lib.component.b.a_2.A(ShortTadbitsDetailActivity.this,false);
            }
        }

        // Fetch the play page in the background and read the video source from it
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Jsoup.get() downloads and parses the HTML on this worker thread, since network
                // access is not allowed on the UI thread.
                Connection connect = Jsoup.connect(currentVideoUrl);
                Document doc = null;
                try {
                    doc = connect.get();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An empty document leads to the same handling as a page without a source.
                    doc = new Document(currentVideoUrl);
                }
                if (doc != null) {
                    // Matches source elements inside a .video-js element under the element with id
                    // movie_player. Elements.attr returns the src of the first match that has one,
                    // or "" when none do.
                    final Elements elements = doc.select("#movie_player .video-js source");

                    final String url = elements.attr("src");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On the requested path, a found URL goes to onPlayUrlResolved and an
                            // empty one opens a feedback dialog; the flag is then cleared for the
                            // next request. On the startup path, an empty URL shows the network
                            // toast and finishes the screen.
                            if (requested) {
                                if (!TextUtils.isEmpty(url)) {
                                    onPlayUrlResolved(url);
                                } else {
                                    // The dialog's right button opens the feedback page at
                                    // AppUrls.feedbackUrl; the left button only closes it.
                                    ComDialog dialog = new ComDialog.Builder(AppContext.mContext)
                                     .setTitle("解析失败")
                                     .setInfo("有问题，请反馈，谢谢合作^^")
                                     .setCancelText("我再思考一下")
                                     .setOkText("反馈")
                                             .build();
                                    dialog.setListener(new ComDialog.ButtonClickListener() {
                                            @Override
                                            public void onLeftClick() {
                                            }

                                            @Override
                                            public void onRightClick() {
                                                ARouter.getInstance().build("/lib_base/feed_back").withString("extra_navigate_url", AppUrls.feedbackUrl).navigation();
                                            }
                                        });
                                    dialog.show(getSupportFragmentManager(), "");
                                }
                                videoPlayRequested = false;
                            } else {
                                if (TextUtils.isEmpty(url)) {
                                    ToastUtil.show(AppContext.mContext, R.string.net_work_is_disable);
                                    finish();
                                } else {
                                    videoPlayer.y(url, videoInfo.getTitle());
                                    videoPlayer.Wc();
                                    // After the player calls, an event carrying the app key, 75,
                                    // "modic", the saved token and the title is reported.
                                    new EventReporter(ApiClient.getInstance()).report(ApiConstants.appKey, 75, "modic", AppPrefs.getToken(AppContext.mContext), videoInfo.getTitle());
                                }
                            }
                        }
                    });

                }

            }
        }).start();
    }

    private void initViews() {
        videoPlayer = (JCVideoPlayerStandard) findView(R.id.video_player);
        webComponent = (WebComponent) findView(R.id.wv_video_detail);
        // Created here, used by showPopup to offer a box connection, and released in onDestroy.
        connectionManager = new ConnectionManager(this);
        findView(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (this != null && !isFinishing()) {
            // The floating player is shown at startup only when a box is already connected.
            // Otherwise onStateChanged shows it later.
            if (AppConfig.isConnected) {
                WindowManager windowManager = getWindowManager();
                floatPlayer = FloatPlayerManager.getInstance();
                floatPlayer.init(this, windowManager);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
        if (floatPlayer != null) {
            floatPlayer.release();
        }
        if (connectionManager != null) {
            connectionManager.release();
        }
        ConnectManager.getInstance().removeListener(this);
        if (connectManager != null) {
            connectManager.removeListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded for every request code so that the Umeng OAuth started in doThirdPartyLogin
        // can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == loginRequestCode) {
            // Logs only whether a token exists, never its value, before passing it to the page's
            // loginSuccess.
            Log.d(LOG_TAG, "onActivityResult Token:" + (TextUtils.isEmpty(AppPrefs.getToken(this)) ? "empty" : "present"));
            webComponent.evaluateJs("javascript:loginSuccess(" + JSONObject.quote(AppPrefs.getToken(this)) + ")");
        }
    }


    /**
     * Every failure path in requestTidbits ends here: a toast, then the screen closes.
     */
    private void showLoadError() {
        Toast.makeText(this, getString(R.string.short_video_gain_player_source_fail), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onScreenLandscape() {
        Log.i("ScreenSwitch", "Detail screenChangeLandscape");
        if(videoPlayer != null) {
            videoPlayer.setFullScreenStatus(true);
        }
    }

    @Override
    public void onScreenPortrait() {
        Log.i("ScreenSwitch", "Detail screenChangePortrait");
        if(videoPlayer != null) {
            videoPlayer.setFullScreenStatus(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigateUrl = UrlUtils.buildUrl(navigateUrl);
        webComponent.loadUrl(navigateUrl);
        if (videoPlayer != null) {
            videoPlayer.setFullState(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.VP();
        }
    }

    /**
     * Starts Umeng OAuth for the chosen platform. On success the returned map becomes a JSON
     * object, is Base64-encoded and, after a one-second delay, is passed to the page's
     * thirdPlatformLogin with the login type, 'Android' and the package name.
     */
    private void doThirdPartyLogin(final SHARE_MEDIA platform, final String loginType) {
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Only the map's keys are logged, so credential values stay out of the log.
                Log.d(LOG_TAG, "数据: " + map.keySet());

                Log.d(LOG_TAG, "第三方登录成功");

                String loginData;
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        // A JSONException on one entry skips that entry and keeps the rest.
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


                try {
                    // Example: a map with uid "u1" becomes {"uid":"u1"}, whose bytes in the
                    // platform charset are Base64-encoded.
                    loginData = Base64Util.encode(jsonObject.toString().getBytes());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String url = "javascript:thirdPlatformLogin(" + JSONObject.quote(loginData) + "," + JSONObject.quote(loginType) + ",'Android'," + JSONObject.quote(AppContext.mContext.getPackageName()) + ")";
                            webComponent.evaluateJs(url);
                        }
                    }, 1000);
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
        });
    }

    @Override
    public void onConnectStateChanged(ConnectEventHolder.ConnectEvent state) {
        if(state == ConnectEventHolder.ConnectEvent.CONNECTED){
            webComponent.loadUrl("javascript:regulationResource(" + JSONObject.quote(String.valueOf(BoxManager.currentBox.getBoxId())) + ")");
            if (floatPlayer == null) {
                if (this == null || isFinishing()) {
                    return;
                }
                WindowManager windowManager = getWindowManager();
                floatPlayer = FloatPlayerManager.getInstance();
                floatPlayer.init(this, windowManager);
            }
            sendPlayPacket();
        }else{
            if (null != floatPlayer){
                floatPlayer.release();
                floatPlayer = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the floating player is paused here; the video player is handled in onStop.
        if (floatPlayer != null) {
            floatPlayer.pause();
        }
    }

    /**
     * The value "end" is ignored. Without a box, the connection popup is anchored to the player,
     * and playUrl waits for a CONNECTED event to trigger sendPlayPacket. With a box, playStarted
     * is reset so the send goes through.
     */
    private void onPlayUrlResolved(String result) {
        if (!result.equals("end")) {
            playUrl = result;
            if (!AppConfig.isConnected) {
                showPopup(videoPlayer);
            } else {
                playStarted = false;
                sendPlayPacket();
            }
        }
    }


    /**
     * The packet carries a video id, not playUrl. Example: videoInfo id "12" gives list ["12"],
     * position 0 and classification "2". When videoInfo is null, shortVideoInfo's id is used, and
     * with both null only a toast appears and playStarted stays false.
     */
    private void sendPlayPacket() {
        if (!TextUtils.isEmpty(playUrl) && !playStarted) {

            List<String> list = new ArrayList<>();
            if (null == shortVideoInfo && null == videoInfo) {
                ToastUtil.show(this, "参数异常");
            } else {
                String shortVideoId = "";
                if (null != shortVideoInfo) {
                    shortVideoId = shortVideoInfo.getId();
                }
                list.add(null != videoInfo ? videoInfo.getId() : shortVideoId);
                // pendingPlay is cleared before the packet is handed to VideoPlayerManager.
                VideoPlayerManager.pendingPlay = false;
                PlayShortVideoPacket packet = new PlayShortVideoPacket();
                packet.setList(list);
                packet.setPosition(0);
                packet.setClassification("2");
                VideoPlayerManager.getInstance(this).sendPacket(packet);
                playStarted = true;
            }

        }
    }
    /**
     * Shows the popup only if it is not already showing, passing whether the device is on Wi-Fi.
     */
    protected void showPopup(View parant){
        if (connectionManager != null && !connectionManager.isShowing()) {
            connectionManager.show(parant, 0, 0, NetworkUtils.isWifi(this));
        }
    }
}
