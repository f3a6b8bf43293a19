/*
 * Shows a web page and casts the video address found in it to a connected device. After each page
 * load two scripts are injected, and page scripts answer through the JS bridge: isVideoPage turns
 * the cast control on or off, and giveVideoUrl delivers an address, "error" or "end". Tapping the
 * cast control injects one more script. An address is sent at once as a UpnpPathReq when
 * AppConfig.isConnected holds; otherwise the connection popup opens and a later connect event from
 * ConnectStateManager sends it. playUrl and castStarted are the state these paths share, and page
 * open, cast success and cast failure are each reported through EventReporter.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.base.web.jsbridge.UpTvUrlJsBridge;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.model.connect.event.ConnectListener;
import com.braderio.m9ikandian.model.connect.state.ConnectStateManager;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpPathReq;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.module.film.R;

/**
 * 网页播放页，可将网页中的视频地址投屏
 */

@Route(path = "/module_film/local_web")
public class LocalWebPlayActivity extends BaseActivity implements View.OnClickListener, ConnectListener {

    /**
     * Page address from the "extra_navigate_url" extra; both the ARouter injector and initPage
     * fill it from that extra, and initPage loads it once.
     */
    @Autowired(name = "extra_navigate_url")
    public String navigateUrl;

    private WebComponent webComponent;
    private ImageView upIcon;
    private TextView upText;
    /**
     * Connection popup; handlePlayUrl opens it through showPopup when no device is connected, and
     * onDestroy releases it.
     */
    private ConnectionManager popupWindow;
    /**
     * Last video address from giveVideoUrl, kept so that a later connect event can still send it;
     * castPlayUrl skips while it is null or empty.
     */
    private String playUrl;
    private String TAG = "LocalWebPlayActivity";
    /**
     * Set once an address has been sent, so the same address is not cast twice. handlePlayUrl
     * clears it when a new address arrives.
     */
    private boolean castStarted;
    /**
     * Title as shortened in onReceivedTitle, sent with cast success and failure reports; null
     * until the first title arrives.
     */
    private String pageTitle;
    private LinearLayout upLayout;
    /**
     * Offline overlay, looked up again on every onStart.
     */
    private RelativeLayout networkErrorLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_web_play;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Reads the same extra the ARouter injector reads, so the field holds the intent value
        // whether or not injection has run.
        navigateUrl = getIntent().getStringExtra("extra_navigate_url");
        // Registers for connection events before the page loads, so onEvent can cast from here on;
        // onDestroy removes the registration.
        ConnectStateManager.getInstance().addListener(this);
        initViews();
        configWebSettings();
        webComponent.loadUrl(navigateUrl);
        // setMediaPlaybackRequiresUserGesture exists from API 17, the first level above
        // JELLY_BEAN; false lets page media start without a tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webComponent.getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        setupJsBridge();
        setupPageCallback();
        reportPlayName();
    }

    /**
     * Zoom with built-in controls, a wide viewport and overview mode make desktop-width pages fit
     * the screen; SINGLE_COLUMN asks WebView to lay content out in one column.
     */
    private void configWebSettings() {
        WebSettings webSettings = webComponent.getWebView().getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webComponent.getWebView().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webComponent.getWebView().getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Wires the four toolbar buttons and the cast control to onClick and creates the popup; it
     * must run before configWebSettings and loadUrl, because webComponent is assigned here.
     */
    private void initViews() {
        findView(R.id.iv_show_ctrl_next_url_ac).setOnClickListener(this);
        findView(R.id.iv_local_play_last).setOnClickListener(this);
        findView(R.id.iv_local_play_next).setOnClickListener(this);
        findView(R.id.iv_local_play_refresh).setOnClickListener(this);
        webComponent = (WebComponent) findView(R.id.web_local_ac);
        upIcon = (ImageView) findView(R.id.iv_local_play_up);
        upText = (TextView) findView(R.id.tv_local_play_up);
        upLayout = (LinearLayout) findView(R.id.ll_local_play_up);
        upLayout.setOnClickListener(this);
        popupWindow = new ConnectionManager(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        networkErrorLayout = (RelativeLayout) findViewById(R.id.network_no_access);
        // The overlay follows connectivity each time the page becomes visible; besides this check,
        // only the retry tap below hides it.
        if (NetworkUtils.isConnected(LocalWebPlayActivity.this)) {
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_net_press);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry: when online, reload and hide the overlay; when offline, open Wi-Fi
                // settings and keep the overlay visible.
                if (NetworkUtils.isConnected(LocalWebPlayActivity.this)) {
                    webComponent.reload();
                    networkErrorLayout.setVisibility(View.GONE);
                } else {//跳转到设置中心
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Pauses WebView processing while the activity is in the background; onResume resumes it.
        webComponent.getWebView().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webComponent.getWebView().onResume();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_show_ctrl_next_url_ac) {
            ARouter.getInstance().build("/module_control/control").navigation();
        } else if (i == R.id.iv_local_play_last) {
            // Back walks the WebView history first and closes the activity only when there is no
            // earlier page.
            if (webComponent.getWebView().canGoBack()) {
                webComponent.getWebView().goBack();
            } else {
                finish();
            }
        } else if (i == R.id.iv_local_play_next) {
            // Forward does nothing when there is no later page.
            if (webComponent.getWebView().canGoForward()) {
                webComponent.getWebView().goForward();
            }
        } else if (i == R.id.iv_local_play_refresh) {
            webComponent.getWebView().reload();
        } else if (i == R.id.ll_local_play_up) {
            // The cast control only injects scripts; any address comes back later through
            // giveVideoUrl in setupJsBridge.
            injectControlScripts();
        }
    }

    /**
     * Each javascript: load runs a snippet that appends a script element with the given src to
     * document.body, so the browser fetches and runs that file in the page. Scripts added this way
     * are async by default, so the bridge script and SCRIPT_UP_TV can run in either order. Both
     * are added again on every tap.
     */
    private void injectControlScripts() {
        String script = "var newscript = document.createElement(\"script\");"
                + "newscript.src=\"" + AppUrls.SCRIPT_BRIDGE + "\";";
        String jsFunction = script + "document.body.appendChild(newscript);";
        webComponent.loadUrl("javascript:" + jsFunction);

        String downLoadUrl = "var newscript = document.createElement(\"script\");"
                + "newscript.src=\"" + AppUrls.SCRIPT_UP_TV + "\";";
        downLoadUrl = downLoadUrl + "document.body.appendChild(newscript);";
        webComponent.loadUrl("javascript:" + downLoadUrl);
    }


    /**
     * Opens the popup at v only when it is not already showing; the last argument passes whether
     * the device is on Wi-Fi.
     */
    protected void showPopup(View v) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.show(v, 0, 0, NetworkUtils.isWifi(this));
        }
    }


    @Override
    protected void onDestroy() {
        // Removing the listener pairs with addListener in initPage, so connection events stop
        // reaching this activity once it is destroyed.
        if (popupWindow != null) {
            popupWindow.release();
        }
        ConnectStateManager.getInstance().removeListener(this);
        super.onDestroy();
    }


    @Override
    public void onEvent(Object event) {
        // The event must be an Integer: any other object throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        int state = (int) event;
        // Only values 1 and 4 retry the cast. Even then castPlayUrl does nothing when there is no
        // pending address or when the address has already been sent.
        if (state == 1 || state == 4) {
            castPlayUrl();
        }
    }

    //设置JS Bridge，监控JS上抛回调
    private void setupJsBridge() {
        // Handles two call names from page scripts; other names are ignored, and every call
        // returns null.
        webComponent.addJsBridge(new UpTvUrlJsBridge(new JsBridgeCallback() {
            @Override
            public Object onJsCall(String name, String value) {
                Log.d(TAG, name + value);
                if (name.equals("isVideoPage")) {
                    // Any value other than "true" disables the control, the same state
                    // onPageStarted sets.
                    if (value.equals("true")) {
                        upLayout.setEnabled(true);
                        upIcon.setImageResource(R.drawable.icon_up_abled);
                        upText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    } else {
                        upLayout.setEnabled(false);
                        upIcon.setImageResource(R.drawable.icon_up_disabled);
                        upText.setTextColor(getResources().getColor(R.color.color_dialog_ignore));
                    }
                } else if (name.equals("giveVideoUrl")) {
                    // A new dialog is built on each giveVideoUrl call but is shown only for
                    // "error"; its right button opens the feedback page with AppUrls.feedbackUrl.
                    ComDialog dialog = new ComDialog.Builder(AppContext.mContext).setTitle("解析失败").setInfo("有问题，请反馈，谢谢合作^^").setCancelText("我再思考一下").setOkText("反馈").build();
                    dialog.setListener(new ComDialog.ButtonClickListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            ARouter.getInstance().build("/lib_base/feed_back")
                                    .withString("extra_navigate_url", AppUrls.feedbackUrl).navigation();
                        }
                    });
                    if (value.equals("error")) {
                        // The dialog is attached to the fragment manager of AppContext's current
                        // page, and the failure is reported as event 143's counterpart, 144.
                        dialog.show(AppContext.getCurrentPage().getActivity().getSupportFragmentManager(), "SearchDetailActivity");
                        sendCastRequest(false);
                    } else {
                        // Every other value, "end" included, goes to handlePlayUrl, which drops
                        // "end".
                        handlePlayUrl(value);
                    }
                }
                return null;
            }
        }));
    }

    /**
     * Stores a new address and clears castStarted, so the address can be sent even after an
     * earlier one was. Without a connection the popup opens, and onEvent sends the address when
     * state 1 or 4 arrives; with a connection it is sent at once.
     */
    private void handlePlayUrl(String value) {
        if (!value.equals("end")) {
            playUrl = value;
            if (!AppConfig.isConnected) {
                castStarted = false;
                showPopup(webComponent);
            } else {
                castStarted = false;
                castPlayUrl();
            }
        }
    }

    /**
     * Sends playUrl at most once per address: the guard needs a non-empty address with castStarted
     * false. Example: an address arrives while connected, so it is sent and castStarted becomes
     * true; a later connect event with state 1 finds castStarted true and sends nothing.
     */
    private void castPlayUrl() {
        if (!TextUtils.isEmpty(playUrl) && !castStarted) {
            UpnpPathReq upnpQueueReq = new UpnpPathReq();
            upnpQueueReq.upnpPath = playUrl;
            ConnectController.getInstance().sendRequest(upnpQueueReq);
            // The toast and the success report come right after the send call; nothing here waits
            // for a reply from the device.
            ToastUtil.show(this, "投屏成功");
            castStarted = true;
            sendCastRequest(true);
        }
    }

    //设置页面状态回调处理
    private void setupPageCallback() {
        // Each navigation disables the cast control on start. On finish the detection script is
        // injected, and it re-enables the control through "isVideoPage".
        // WebComponent holds one callback, so the title is handled here too. Titles longer than five
        // characters are cut. Example: a title of 8 characters shows its first 5 followed by "...".
        // The shortened title is also sent with the cast reports.
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.d("title", "title: " + title);
                if (title.length() > 5) {
                    title = title.substring(0, 5) + "...";
                }
                pageTitle = title;
                setTitle(title);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Scripts are injected on every finished load, including reloads and moves through
                // history.
                injectPageScripts();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                upLayout.setEnabled(false);
                upIcon.setImageResource(R.drawable.icon_up_disabled);
                upText.setTextColor(getResources().getColor(R.color.color_dialog_ignore));
            }
        });
    }

    /**
     * Same script-element injection as injectControlScripts, with SCRIPT_VIDEO_PAGE in place of
     * SCRIPT_UP_TV.
     */
    private void injectPageScripts() {
        String jsBridge = "var newscript = document.createElement(\"script\");"
                + "newscript.src=\"" + AppUrls.SCRIPT_BRIDGE + "\";";
        String jsFunction = jsBridge + "document.body.appendChild(newscript);";
        webComponent.loadUrl("javascript:" + jsFunction);

        String haveVideoUrl = "var newscript = document.createElement(\"script\");"
                + "newscript.src=\"" + AppUrls.SCRIPT_VIDEO_PAGE + "\";";
        haveVideoUrl = haveVideoUrl + "document.body.appendChild(newscript);";
        webComponent.loadUrl("javascript:" + haveVideoUrl);
    }

    /**
     * Maps success to event 143 and failure to 144; both carry the device id and pageTitle under
     * ApiConstants.CAST_MODULE.
     */
    private void sendCastRequest(boolean success) {
        int action = success ? 143 : 144;
        EventReporter eventReporter = new EventReporter(ApiClient.getInstance());
        eventReporter.report(ApiConstants.CAST_MODULE, action, AppPrefs.getDeviceId(AppContext.mContext), pageTitle);
    }

    /**
     * Event 142 carries AppConfig.playName rather than the page title, and initPage sends it once
     * per creation.
     */
    private void reportPlayName() {
        EventReporter eventReporter = new EventReporter(ApiClient.getInstance());
        eventReporter.report(ApiConstants.CAST_MODULE, 142, AppPrefs.getDeviceId(AppContext.mContext), AppConfig.playName);
    }
}
