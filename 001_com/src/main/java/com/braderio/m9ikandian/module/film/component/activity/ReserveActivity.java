/*
 * Hosts the reservation web page in a WebComponent and links it to native login, navigation and
 * result screens. initPage inflates a loading overlay, hidden once the page finishes, then loads
 * the reserve URL with a FilmJsBridge attached. Page calls arrive in JsBridgeHandler, which starts
 * third-party OAuth, stores the login token or opens the login route. Results, both OAuth and
 * returned screens, come back through onActivityResult. All text sent back to the page goes
 * through escapeJs before being put into a JavaScript call.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.entity.MovieInfo;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.common.util.Base64Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.braderio.m9ikandian.module.film.R;

/**
 * 预定
 */

public class ReserveActivity extends BaseActivity {

    public static final String LOG_TAG = "ReserveActivity";

    private WebComponent webComponent;

    private RelativeLayout loadingContainer;

    private FilmJsBridge jsBridge;

    private boolean isLoaded;

    private String mBaseUrl;

    private final String weixinTypeCode = "1";

    /**
     * The request code and the result code must both match before the deleted-ids extra is read in
     * onActivityResult.
     */
    private final int requestCodeDelete = 123;
    private final int resultCodeDelete = 223;
    private final String deleteIdsExtraKey = "extra_delete_ids";

    /**
     * Codes the page sends as the tripartiteLogin parameter; any other value falls through to
     * SINA.
     */
    private final String weixinLoginCode = "1";
    private final String qqLoginCode = "2";

    @Override
    public int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        initData();
    }

    private void initViews() {
        loadingContainer = (RelativeLayout) findView(R.id.rl_add_view_stub);
        View loading = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
        // The overlay fills the container until onPageFinished sets it to GONE.
        loadingContainer.addView(loading, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingContainer.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        mBaseUrl = UrlUtils.buildUrl(AppUrls.RESERVE_URL, true);
        jsBridge = new FilmJsBridge(this, new JsBridgeHandler());
        // The bridge is added before loadUrl, so scripts can reach it as soon as the page begins
        // loading.
        webComponent.addJsBridge(jsBridge);
        webComponent.loadUrl(mBaseUrl);
        setTitle(getString(R.string.title_host_reserve));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first for every result, so the share SDK can deliver OAuth outcomes to the
        // listener registered in startThirdPartyLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // This branch does not check requestCode, so any screen returning result code 2 with data
        // triggers it.
        if (resultCode == 2 && data != null) {
            MovieInfo movieInfo = (MovieInfo) data.getSerializableExtra("extar_movie_info");
            // Each value is escaped on its own, then joined with a literal "','"; for example,
            // videoId 42 and collection 1 become returnLaodData('42','1'), which passes two
            // arguments.
            String parm = escapeJs(String.valueOf(movieInfo.getVideoId())) + "','" + escapeJs(String.valueOf(movieInfo.getCollection()));
            webComponent.evaluateJs("javascript: returnLaodData('" + parm + "')");
        }

        // 删除返回
        if (requestCode == requestCodeDelete && resultCode == resultCodeDelete && data != null) {
            ArrayList<String> deleteIds = data.getStringArrayListExtra(deleteIdsExtraKey);
            if (deleteIds != null && deleteIds.size() > 0) {
                // Joins the ids with commas and no trailing comma: ["3","7"] becomes "3,7".
                // escapeJs keeps the commas as they are.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < deleteIds.size(); i++) {
                    sb.append(deleteIds.get(i));
                    if (i < deleteIds.size() - 1) {
                        sb.append(",");
                    }
                }
                webComponent.evaluateJs("javascript:toHotBespeak('" + escapeJs(sb.toString()) + "')");
            }
        }

    }

    private static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ',' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // Left-pads the hex digits to four. A Java char is at most 0xFFFF, so four digits
                // are always enough.
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * 开始第三方登录
     */
    private void startThirdPartyLogin(SHARE_MEDIA platform, final String typeCode) {
        // The listener's callbacks run later, after the SDK result has come back through
        // onActivityResult.
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(LOG_TAG, "数据: " + data.toString());
                Log.d(LOG_TAG, "第三方登录成功");
                // Copies every OAuth field into a JSON object, Base64-encodes its text and passes
                // it to thirdPlatformLogin along with the type code, the fixed platform name
                // Android and the package name.
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String encrypt = Base64Util.encode(jsonObject.toString().getBytes());
                    webComponent.evaluateJs("javascript:thirdPlatformLogin('" + escapeJs(encrypt) + "','" + escapeJs(typeCode) + "','Android','" + escapeJs(AppContext.mContext.getPackageName()) + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
                Log.d(LOG_TAG, "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int i) {
                Log.d(LOG_TAG, "第三方登录取消");
            }

        });
    }

    private class JsBridgeHandler implements JsBridgeCallback {

        @Override
        public Object onJsCall(String funcName, final String param) {
            // Returns null for every function name. Names it does not recognise are ignored.
            if ("tripartiteLogin".equals(funcName)) {
                final SHARE_MEDIA platform;
                if (weixinLoginCode.equals(param)) {
                    platform = SHARE_MEDIA.WEIXIN;
                } else if (qqLoginCode.equals(param)) {
                    platform = SHARE_MEDIA.QQ;
                } else {
                    platform = SHARE_MEDIA.SINA;
                }
                // The OAuth start and the WebView call are posted to the UI thread. loginSuccess
                // and toRegister run on the calling thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw param, "1", "2" or any other value, becomes the type code sent
                        // back to the page.
                        startThirdPartyLogin(platform, param);
                    }
                });
            } else if ("postToken".equals(funcName)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webComponent.loadUrl("javascript:loginSuccess('" + escapeJs(param) + "')");
                    }
                });
            } else if ("loginSuccess".equals(funcName)) {
                // Stores the page-supplied token in shared static config with no other processing.
                AppConfig.loginToken = param;
            } else if ("toRegister".equals(funcName)) {
                ARouter.getInstance()
                        .build("/module_me/login")
                        .withString("extra_navigate_url", param)
                        .navigation();
            }
            return null;
        }

    }

}
