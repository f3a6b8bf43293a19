/*
 * Shows one short video with an inline player and a web detail page, and can send a play request
 * for it to a connected box. In web mode the video id is pulled from the navigate URL and looked
 * up by request; in native mode the video comes from intent extras. Both paths then request a play
 * source and set up the web view. The page calls back through a JS bridge for sharing, login,
 * related videos and playback, and the activity answers by running JavaScript in the page.
 * videoInfo, playUrl and playPacketSent are shared by the play-source callback, startPlayback and
 * onConnectStateChanged, so a play request made while disconnected is sent once a connection
 * arrives.
 */
package com.braderio.m9ikandian.module.film.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.common.util.Base64Util;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.NetworkMonitor;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.HotArticleRequest;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.dialog.ShareSelectDialog;
import com.braderio.m9ikandian.base.entity.PlaySourceInfo;
import com.braderio.m9ikandian.base.entity.ShortVideoData;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.floating.player.manager.FloatPlayerManager;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.base.web.jsbridge.ShortVideoJsBridge;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.model.connect.state.ConnectEventHolder;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayShortVideoPacket;
import com.braderio.m9ikandian.module.film.view.VideoPlayerManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.component.b.a_2;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import com.braderio.m9ikandian.module.film.R;

/**
 * Reached through ARouter at this path; callers supply the extras that initPage and parseVideoInfo
 * read, such as "native", "smallVideoInfo", "videoInfo", "openEdit", "typeId" and
 * "extra_navigate_url".
 */
@Route(path = "/module_discovery/short_video_detail")
public class ShortVideoDetailActivity extends BaseActivity implements NetworkMonitor.ScreenChangeListener, ConnectStateListener {
    private final String LOG_TAG = "ShortVideoDetail";

    private WebComponent webView;
    private FloatPlayerManager floatingWindowManager;
    private JCVideoPlayerStandard videoPlayer;
    private ConnectionManager sourcePopup;
    private String navigateUrl;
    private int typeId;
    /**
     * Request code for the login screen opened by the page's toRegister call; onActivityResult
     * matches it to push the stored token back into the page.
     */
    private final int loginRequestCode = 185;
    /**
     * True when the video description comes with the intent, serialized or as JSON, rather than
     * from a URL lookup; it chooses the startup path in initPage.
     */
    @Autowired(name = "native")
    boolean nativeMode = false;
    private VideoListInfo videoInfo;

    /**
     * Codes the page passes to tripartiteLogin: "1" picks WeChat, "2" picks QQ, and any other
     * value, null included, falls through to Sina.
     */
    private final String weixinType = "1";
    private final String qqType = "2";
    private String movieUrl;
    /**
     * From the "openEdit" extra; adds fastGo=1 to the page URL and, when a token is stored,
     * toggles the soft keyboard after each page load.
     */
    private boolean openEdit = false;
    private NetworkMonitor screenChangeHelper;
    /**
     * Set when the page asks for playback through videoPlay; the play-source callback then sends
     * links to startPlayback instead of the inline player, and clears the flag once a result or
     * failure comes back.
     */
    private boolean videoPlayClicked = false;

    /**
     * Last play link accepted by startPlayback; sendPlayPacket sends nothing while it is empty.
     */
    private String playUrl;
    /**
     * Detail page URL built by setupWebView in native mode; onResume reloads it and the share
     * dialog passes it on. It stays null in web mode.
     */
    private String fullUrl;
    /**
     * Keeps one play request from being sent to the box twice; startPlayback resets it and
     * sendPlayPacket sets it after sending.
     */
    private boolean playPacketSent;
    /**
     * JSON form of the video, filled by ARouter injection; parseVideoInfo prefers it over the
     * serialized "videoInfo" extra.
     */
    @Autowired
    String smallVideoInfo;
    private InputMethodManager inputMethodManager;


    @Override
    public int getLayoutId() {
        return R.layout.activity_headline_video_detail;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Both listeners registered in this method, on the connect manager and on the screen
        // helper, are removed again in onDestroy.
        ConnectManager.getInstance().addListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Injection has to run before parseVideoInfo reads smallVideoInfo.
        ARouter.getInstance().inject(this);
        initViews();
        screenChangeHelper = NetworkMonitor.getInstance(this);
        screenChangeHelper.addListener(this);
        // Read again from the same "native" extra, so the value matches what injection set.
        nativeMode = getIntent().getBooleanExtra("native", false);
        // Web mode: the tokened URL is parsed for the video id now and loaded into the page later,
        // since setupWebView runs only after the id lookup succeeds.
        if (!nativeMode) {
            navigateUrl = UrlUtils.buildUrl(getIntent().getStringExtra("extra_navigate_url"), true);
            fetchVideoByUrl(navigateUrl);
        } else {
            // Native mode order matters: parseVideoInfo fills videoInfo, openEdit and typeId,
            // which startPlay and setupWebView then read.
            parseVideoInfo();
            startPlay();
            setupWebView();
        }
    }

    @Override
    protected View createTitleBar() {
        return null;
    }


    private void setupWebView() {
        // Dispatches page calls by method name; each branch returns null except toRegister, which
        // returns false.
        webView.addJsBridge(new ShortVideoJsBridge(this, new JsBridgeCallback() {
            @Override
            public Object onJsCall(String methodName, final String arg) {
                if ("share".equals(methodName)) {
                    // Dialog and WebView work is posted with runOnUiThread so it runs on the main
                    // thread, as in the tripartiteLogin and postToken branches.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareSelectDialog.newInstance(videoInfo.getAuthor(), videoInfo.getTitle(), fullUrl, videoInfo.getVideoCover()).show(getSupportFragmentManager(), "");
                        }
                    });
                } else if ("tvPlaysfilm".equals(methodName)) {
                    // Both URL forms are built from the same movieUrl, one with a token and one
                    // without, and the movie detail screen receives both.
                    movieUrl = videoInfo.getLocalLinks() + "&fastPlay=1";
                    final String noTokenUrl = UrlUtils.buildUrl(movieUrl, false);
                    final String tokenUrl = UrlUtils.buildUrl(movieUrl, true);
                    ARouter.getInstance().build("/module_film/movie_detail")
                            .withString("extra_navigate_url", tokenUrl)
                            .withString("noTokenUrl", noTokenUrl).navigation();
                } else if ("smallfilmUrl".equals(methodName)) {
                    if (!TextUtils.isEmpty(arg)) {
                        String tempArg;
                        // On API 18 and below, %22 is turned into a double quote before
                        // URL-decoding; if decoding fails it is only logged and the undecoded text
                        // is parsed.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            tempArg = arg.replace("%22", "\"");
                        } else {
                            tempArg = arg;
                        }
                        try {
                            tempArg = URLDecoder.decode(tempArg, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Replaces this screen with a new native-mode instance that carries the
                        // chosen video as a serializable extra; finish closes the current one.
                        VideoListInfo videoListInfo = JsonUtils.fromJson(tempArg, VideoListInfo.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoInfo", videoListInfo);
                        bundle.putBoolean("native", true);
                        Intent intent = new Intent(ShortVideoDetailActivity.this, ShortVideoDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                } else if ("toRegister".equals(methodName)) {
                    // The login result comes back through onActivityResult under loginRequestCode.
                    ARouter.getInstance().build("/module_me/login")
                            .withString("extra_navigate_url", arg)
                            .navigation(ShortVideoDetailActivity.this, loginRequestCode);
                    return false;
                } else if ("tripartiteLogin".equals(methodName)) {
                    final SHARE_MEDIA media;
                    if (weixinType.equals(arg)) {
                        media = SHARE_MEDIA.WEIXIN;
                    } else if (qqType.equals(arg)) {
                        media = SHARE_MEDIA.QQ;
                    } else {
                        media = SHARE_MEDIA.SINA;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            thirdPartyLogin(media,arg);
                        }
                    });
                } else if ("postToken".equals(methodName)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:loginSuccess(" + toJsString(arg) + ")");
                        }
                    });
                } else if ("loginSuccess".equals(methodName)) {
                    // Only stores the token the page passes in; postToken is the branch that sends
                    // a token into the page.
                    AppConfig.loginToken = arg;
                }else if (methodName.equals("videoPlay")) {
                    videoPlayClicked = true;
                    playCurrentVideo();
                }
                return null;
            }
        }));
        webView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page load, toggle the soft keyboard when openEdit is set and a token
                // is stored, and give the page the box id if a box is connected.
                if (openEdit && !TextUtils.isEmpty(AppPrefs.getToken(AppContext.mContext))) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (AppConfig.isConnected) {
                    webView.loadUrl("javascript:regulationResource('" + BoxManager.currentBox.getBoxId() + "')");
                }
            }
        });
        webView.requestFocus();
        // Native mode only builds fullUrl here and leaves loading it to onResume; web mode loads
        // navigateUrl directly.
        if (nativeMode) {
            if (videoInfo != null) {
                String sourceId = videoInfo.getSourceId();
                String id = videoInfo.getId();
                StringBuffer basicUrl = new StringBuffer(AppUrls.shortVideoDetailUrl);
                // Values are appended as they are, without encoding; for id 42, typeId 0 and
                // sourceId 7 the query reads
                // ?appVersion=<code>&id=42&typeId=0&sourceId=7&uniqueIdentifier=<device id>, plus
                // &fastGo=1 when openEdit is set.
                basicUrl.append("?appVersion=")
                        .append(AppUtils.getVersionCode(this))
                        .append("&id=")
                        .append(id)
                        .append("&typeId=")
                        .append(typeId)
                        .append("&sourceId=")
                        .append(sourceId)
                        .append("&uniqueIdentifier=" + ApiConstants.getDeviceId()).toString();
                if (openEdit)
                    basicUrl.append("&fastGo=1");
                fullUrl = basicUrl.toString();
            }
        } else {
            webView.loadUrl(navigateUrl);
        }
    }


    private void parseVideoInfo() {
        // An empty smallVideoInfo falls back to the serialized "videoInfo" extra, which is how the
        // smallfilmUrl branch relaunches this screen.
        if (!TextUtils.isEmpty(smallVideoInfo)) {
            videoInfo = JsonUtils.fromJson(smallVideoInfo, VideoListInfo.class);
        } else {
            videoInfo = (VideoListInfo) getIntent().getSerializableExtra("videoInfo");
        }
        if (videoInfo != null) {
            // The title arrives URL-encoded; a malformed escape raises IllegalArgumentException,
            // which is logged and leaves the title unchanged.
            try {
                videoInfo.setTitle(URLDecoder.decode(videoInfo.getTitle(), "utf-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        openEdit = getIntent().getBooleanExtra("openEdit", false);
        typeId = getIntent().getIntExtra("typeId", 0);
        // finish does not stop initPage, so startPlay and setupWebView still run afterwards and
        // skip the parts that need videoInfo.
        if (videoInfo == null) {
            Toast.makeText(ShortVideoDetailActivity.this, getString(R.string.short_video_gain_player_source_fail), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void startPlay() {
        playCurrentVideo();
    }

    /**
     * Shared by the automatic start and the page's videoPlay call; without videoInfo no request is
     * made.
     */
    private void playCurrentVideo() {
        if (videoInfo != null) {
            fetchPlaySource(videoInfo.getShortVideoLinks(), videoInfo.getSource());
        }
    }

    private void fetchPlaySource(String links, String source) {
        if (a_2.eE(ShortVideoDetailActivity.this) == 4) {
            if (a_2.eF(ShortVideoDetailActivity.this)) {
                videoPlayer.Wf();
                a_2.A(ShortVideoDetailActivity.this, false);
            }
        }
        // How the result is handled depends on videoPlayClicked at the moment the callback runs,
        // not at the moment the request was made.
        new HotArticleRequest(ApiClient.getInstance()).getPlaySource(links, source,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        PlaySourceInfo playSource = (PlaySourceInfo) result;
                        handlePlaySource(playSource);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // Clearing the flag means the next result is not treated as a user
                        // request.
                        videoPlayClicked = false;
                        ToastUtil.show(AppContext.mContext, R.string.net_work_is_disable);
                    }

                    public void handlePlaySource(PlaySourceInfo playSource) {
                        if (playSource != null) {
                            // A retDesc of "empty" means there is nothing to play, so the screen
                            // shows a toast and closes.
                            if (!TextUtils.isEmpty(playSource.getRetDesc()) && "empty".equals(playSource.getRetDesc())) {
                                Log.i("ShortVideoDetail", playSource.getRetDesc());
                                ToastUtil.show(AppContext.mContext, R.string.net_work_is_disable);
                                finish();
                            } else {
                                // User-requested play: a non-empty link goes to startPlayback for
                                // the box; an empty one opens a dialog whose right button leads to
                                // the feedback page.
                                if (videoPlayClicked) {
                                    if (!TextUtils.isEmpty(playSource.getPlayLinks())) {
                                        startPlayback(playSource.getPlayLinks());
                                    } else {
                                        ComDialog.Builder dialog = new ComDialog.Builder(AppContext.mContext).setTitle("解析失败").setInfo("有问题，请反馈，谢谢合作^^").setCancelText("我再思考一下").setOkText("反馈");
                                        ComDialog successComDialog = dialog.build();
                                        successComDialog.setListener(new ComDialog.ButtonClickListener() {
                                            @Override
                                            public void onLeftClick() {
                                            }

                                            @Override
                                            public void onRightClick() {
                                                ARouter.getInstance().build("/lib_base/feed_back")
                                                        .withString("extra_navigate_url", AppUrls.feedbackUrl).navigation();
                                            }
                                        });
                                        successComDialog.show(getSupportFragmentManager(), "");
                                    }
                                    videoPlayClicked = false;
                                } else {
                                    // Automatic load: the link and the decoded title go to the
                                    // inline player; an empty link closes the screen after a
                                    // toast.
                                    if (!TextUtils.isEmpty(playSource.getPlayLinks())) {
                                        videoPlayer.y(playSource.getPlayLinks(), videoInfo.getTitle());
                                        videoPlayer.Wc();
                                    } else {
                                        ToastUtil.show(AppContext.mContext, R.string.net_work_is_disable);
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void initViews() {
        // The popup is created up front so showPopup and onDestroy can use it; the floating window
        // manager is set up only while the activity is not finishing.
        sourcePopup = new ConnectionManager(this);
        videoPlayer = (JCVideoPlayerStandard) findView(R.id.video_player);
        webView = (WebComponent) findView(R.id.wv_video_detail);
        findView(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (null != ShortVideoDetailActivity.this && !ShortVideoDetailActivity.this.isFinishing()) {
            WindowManager windowManager = ShortVideoDetailActivity.this.getWindowManager();
            floatingWindowManager = FloatPlayerManager.getInstance();
            floatingWindowManager.init(this, windowManager);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the players, the floating window and the popup, then removes the listeners
        // added in initPage.
        JCVideoPlayer.releaseAllVideos();
        if (floatingWindowManager != null) {
            floatingWindowManager.release();
        }
        if (sourcePopup != null) {
            sourcePopup.release();
        }
        ConnectManager.getInstance().removeListener(this);
        if (screenChangeHelper != null) {
            screenChangeHelper.removeListener(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the Umeng share API first, which the OAuth flow in thirdPartyLogin
        // relies on; only the login request code also sends the stored token to the page's
        // loginSuccess.
        UMShareAPI.get(ShortVideoDetailActivity.this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == loginRequestCode) {
            Log.d(LOG_TAG, "onActivityResult login result");
            webView.evaluateJs("javascript:loginSuccess('" + AppPrefs.getToken(ShortVideoDetailActivity.this) + "')");
        }
    }

    private void fetchVideoByUrl(String url) {
        String id = null;
        if (!TextUtils.isEmpty(url)) {
            // matches() has to cover the whole URL, and the greedy prefix backtracks to the last
            // "id=" that is followed by "&": for ?uid=7&id=42&t=1 the group is 42, while an id
            // given as the last parameter has no "&" after it and does not match.
            Pattern pattern = Pattern.compile(".*id=(.*?)&.*");
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                id = matcher.group(1);
                Log.i(LOG_TAG, "id =" + id);
            }
            if (TextUtils.isEmpty(id)) {
                Log.i(LOG_TAG, "match failure");
            }
        }
        // The request is sent even when no id was found, in which case the id is null; a failure
        // or an empty response ends in showLoadError.
        new HotArticleRequest(ApiClient.getInstance()).requestById(
                id,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ShortVideoData shortVideoData = (ShortVideoData) result;
                        handleShortVideoData(shortVideoData);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        showLoadError();
                    }

                    public void handleShortVideoData(ShortVideoData shortVideoData) {
                        if (shortVideoData != null) {
                            VideoListInfo videoListInfo = shortVideoData.getDto();
                            if (videoListInfo != null) {
                                // On success, videoInfo is filled and its title decoded, then the
                                // play source is requested and the web view set up, in the same
                                // order as the native path.
                                videoInfo = videoListInfo;
                                try {
                                    videoInfo.setTitle(URLDecoder.decode(videoInfo.getTitle(), "utf-8"));
                                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                                String links = videoInfo.getShortVideoLinks();
                                String source = videoInfo.getSource();
                                fetchPlaySource(links, source);
                                setupWebView();
                            } else {
                                showLoadError();
                            }
                        } else {
                            showLoadError();
                        }
                    }
                });

    }

    private void showLoadError() {
        Toast.makeText(ShortVideoDetailActivity.this, getString(R.string.short_video_gain_player_source_fail), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onScreenLandscape() {
        Log.i("ScreenSwitch", "Detail screenChangeLandscape");
        if (videoPlayer != null) {
            videoPlayer.setFullScreenStatus(true);
        }
    }

    @Override
    public void onScreenPortrait() {
        Log.i("ScreenSwitch", "Detail screenChangePortrait");
        if (videoPlayer != null) {
            videoPlayer.setFullScreenStatus(false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // fullUrl is rebuilt with UrlUtils.buildUrl and reloaded on every resume; setupWebView
        // never loads it itself, so in native mode this is where the page gets loaded.
        if (fullUrl != null) {
            fullUrl = UrlUtils.buildUrl(fullUrl);
            webView.loadUrl(fullUrl);
        }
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


    private void thirdPartyLogin(SHARE_MEDIA directPlatform, final String loginType) {
        UMShareAPI.get(this).doOauthVerify(this, directPlatform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                // Each entry of the platform's result map becomes a property of one JSON object,
                // which is then Base64-encoded from its default-charset bytes.
                Log.d(LOG_TAG, "数据: " + map.keySet().toString());
                Log.d(LOG_TAG, "第三方登录成功");
                JSONObject params = new JSONObject();
                Set<Map.Entry<String, String>> entrys = map.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    try {
                        params.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    final String encodeValue = Base64Util.encode(params.toString().getBytes());
                    // The page call waits 1000 ms; loginType goes through toJsString, while the
                    // encoded value is placed directly between quotes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJs("javascript:thirdPlatformLogin('" + encodeValue + "'" + "," + toJsString(loginType) + ",'" + "Android" + "','" + AppContext.mContext.getPackageName() + "')");
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {
                Log.d(LOG_TAG, "第三方登录取消");

            }
        });
    }

    @Override
    public void onConnectStateChanged(ConnectEventHolder.ConnectEvent event) {
        // On connect: give the page the box id, create the floating window manager if it is
        // missing and the activity is still alive, then send any play request that was waiting for
        // a connection. Any other event releases the floating window.
        if (event == ConnectEventHolder.ConnectEvent.CONNECTED) {
            webView.loadUrl("javascript:regulationResource('" + BoxManager.currentBox.getBoxId() + "')");
            if (floatingWindowManager == null) {
                if (null == ShortVideoDetailActivity.this || ShortVideoDetailActivity.this.isFinishing()) {
                    return;
                }
                WindowManager windowManager = ShortVideoDetailActivity.this.getWindowManager();
                floatingWindowManager = FloatPlayerManager.getInstance();
                floatingWindowManager.init(this, windowManager);
            }
            sendPlayPacket();
        } else {
            if (floatingWindowManager != null) {
                floatingWindowManager.release();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (floatingWindowManager != null) {
            // Pauses the floating window whenever the activity pauses, if one was set up.
            floatingWindowManager.pause();
        }
    }

    private void startPlayback(String videoUrl) {
        // A link of "end" is treated as nothing to play and ignored. Without a box connection only
        // the source popup is shown, and playUrl waits for onConnectStateChanged to send it; with
        // a connection the sent flag is reset so this link goes out now.
        if (!videoUrl.equals("end")) {
            playUrl = videoUrl;
            if (!AppConfig.isConnected) {
                showPopup(videoPlayer);
            } else {
                playPacketSent = false;
                sendPlayPacket();
            }

        }
    }

    private void sendPlayPacket() {
        // Sends at most once per startPlayback call. The packet lists the single video id at
        // position 0; if videoInfo is missing, a toast is shown and an empty id is still sent.
        if (!TextUtils.isEmpty(playUrl) && !playPacketSent) {
            List<String> videoListInfos = new ArrayList<>();
            String id = "";
            if (videoInfo != null) {
                id = videoInfo.getId();
            } else {
                ToastUtil.show(this, "参数异常");
            }
            videoListInfos.add(id);
            VideoPlayerManager.pendingPlay = false;
            PlayShortVideoPacket shortVideoPacket = new PlayShortVideoPacket();
            shortVideoPacket.setList(videoListInfos);
            shortVideoPacket.setPosition(0);
            shortVideoPacket.setClassification("3");
            VideoPlayerManager.getInstance(ShortVideoDetailActivity.this).sendPacket(shortVideoPacket);
            playPacketSent = true;
        }
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    protected void showPopup(View parent) {
        // Shows the popup only when it is not already showing; the last argument tells it whether
        // the device is on Wi-Fi.
        if (sourcePopup != null && !sourcePopup.isShowing()) {
            sourcePopup.show(parent, 0, 0, NetworkUtils.isWifi(this));
        }
    }

}
