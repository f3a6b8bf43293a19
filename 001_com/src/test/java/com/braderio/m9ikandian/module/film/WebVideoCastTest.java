package com.braderio.m9ikandian.module.film;

import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridge;
import com.braderio.m9ikandian.module.film.component.activity.LocalWebPlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web play page (route /module_film/local_web) casts the video its page's script finds to
 * the TV (UpnpPathReq, 47).
 */
public class WebVideoCastTest extends FilmTestBase {

    @Test
    public void videoFoundInTheWebPagePlaysOnTheTv() throws Exception {
        try (TvPeer tv = new TvPeer()) {
            tv.connect(app, server.port());
            LocalWebPlayActivity page = openPage(this);
            JsBridge script = (JsBridge) shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("jsBridge");
            script.callNative("isVideoPage", "true");
            assertTrue(page.findViewById(R.id.ll_local_play_up).isEnabled());
            page.findViewById(R.id.ll_local_play_up).performClick();
            WebView web = webView(page.getWindow().getDecorView());
            assertTrue(shadowOf(web).getLastLoadedUrl().contains(AppUrls.SCRIPT_UP_TV));

            script.callNative("giveVideoUrl", base + "/v/9.mp4");
            assertEquals(base + "/v/9.mp4", tv.expect(47).getString("upnpPath"));
            assertEquals("投屏成功", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The web play page opened by its route, as the app's router does. */
    static LocalWebPlayActivity openPage(FilmTestBase test) {
        ARouter.getInstance().build("/module_film/local_web").withString("extra_navigate_url", test.base + "/h5/video.html").navigation();
        return start(LocalWebPlayActivity.class, shadowOf(test.app).getNextStartedActivity());
    }
}
