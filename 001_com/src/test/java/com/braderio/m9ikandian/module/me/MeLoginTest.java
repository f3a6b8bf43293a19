package com.braderio.m9ikandian.module.me;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.entity.AppLoginModel;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.component.dialog.LoginOutDialog;
import com.braderio.m9ikandian.module.me.fragment.FragmentMy;
import com.umeng.socialize.UMShareAPI;
import com.zsdgan.fjpsghish.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeLoginTest extends MeTestBase {

    @After
    public void clearSignIn() {
        UMShareAPI.setSignInAnswer(null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void meTabShowsPageLogsInThroughTheShareSdkAndOut() throws Exception {
        record("api/user/randomNick", "{\"nickName\":\"看剧小熊\"}");
        record("api/user/info", "{\"nickName\":\"张三\",\"sign\":\"爱看电影\"}");
        record("api/push/msgSum", "{\"sum\":0}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewGroup) main.findViewById(R.id.ll_tabs_main)).getChildAt(3).performClick();
        waitFor(() -> lastLoaded("http") != null);
        assertTrue(lastLoaded("http").contains("/h5/me/index.html?"));
        FragmentMy fragment = (FragmentMy) main.getSupportFragmentManager().findFragmentById(R.id.fl_content_main);
        WebView web = webView(fragment.getView());
        waitFor(() -> DatabaseHelper.getInstance(app).getLoginRandom(FragmentMy.CACHE_RANDOMNICK).getmLoginRandomDBData() != null);
        // offline, the page gets the nickname from the cache
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        fragment.onActivityResult(0, 0, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, lastLoaded("http"));
        assertEquals("javascript: setNickNameByCache({\"nickName\":\"看剧小熊\"})", lastLoaded("javascript: set"));

        // the page asks for QQ sign-in; the share SDK answers; the page gets the platform's data
        shadowOf(cm).setActiveNetworkInfo(online);
        UMShareAPI.setSignInAnswer(Collections.singletonMap("uid", "qq-42"));
        MeJsBridge bridge = (MeJsBridge) shadowOf(web).getJavascriptInterface("jsBridge");
        bridge.callNative("tripartiteLogin", "2");
        waitFor(() -> lastLoaded("javascript:thirdPlatformLogin(") != null);
        String data = Base64.encodeToString("{\"uid\":\"qq-42\"}".getBytes(), Base64.NO_WRAP);
        assertTrue(lastLoaded("javascript:thirdPlatformLogin(").startsWith("javascript:thirdPlatformLogin(\"" + data + "\",\"2\","));
        // the page's sign-in answered with a token
        bridge.callNative("postToken", "tk-1");
        waitFor(() -> lastLoaded("javascript:loginSuccess(") != null);
        assertEquals("tk-1", AppPrefs.getToken(app));
        bridge.callNative("loginSuccess", "refresh");
        controller.pause().stop().restart().start().resume();
        assertEquals("", AppConfig.pendingUrl);
        waitFor(() -> DatabaseHelper.getInstance(app).getLoginInfo(FragmentMy.CACHE_HEADIMG).getmLoginInfoDBData() != null);
        shadowOf(cm).setActiveNetworkInfo(null);
        fragment.onActivityResult(0, 0, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, lastLoaded("http"));
        assertEquals("javascript: getUserInfoByCache({\"nickName\":\"张三\",\"sign\":\"爱看电影\"})", lastLoaded("javascript: get"));

        // forced log-out, as the push service does it: the login is cleared and the dialog shows
        LoginOutDialog dialog = new LoginOutDialog.Builder(main).build();
        EventBus.getDefault().postSticky(new AppLoginModel());
        dialog.show();
        assertEquals("", AppPrefs.getToken(app));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.findViewById(R.id.tv_ok_push_progress_dialog).performClick();
        assertFalse(shown.isShowing());
    }
}
