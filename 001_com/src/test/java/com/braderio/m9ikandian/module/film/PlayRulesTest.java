package com.braderio.m9ikandian.module.film;

import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.base.web.jsbridge.JsBridge;
import com.braderio.m9ikandian.model.connect.packet.response.TaoVideoExistResp;
import com.braderio.m9ikandian.module.film.component.activity.LocalWebPlayActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayVideoToTvActivity;
import com.braderio.m9ikandian.module.film.view.VideoPlayerManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the play jobs rest on: the order and buttons of the sources, which source plays at once, the
 * control type and episode of the play request, the cast page without a TV, the TV's video states.
 */
public class PlayRulesTest extends FilmTestBase {

    @Test
    public void pageSourceFirstAndInstalledOrInstallFreeSourcesPlayAtOnce() throws Exception {
        record("applist/", "{\"data\":[{\"packageName\":\"com.a.player\"}]}");
        try (TvPeer tv = new TvPeer()) {
            tv.connect(app, server.port());
            FilmPagesTest.homePageBridge(this).playOnTv("{\"ctrlType\":\"\",\"appId\":\"9\",\"videoNum\":\"12\",\"list\":["
                    + "{\"appId\":\"7\",\"appName\":\"甲视频\",\"packageName\":\"com.a.player\"},"
                    + "{\"appId\":\"8\",\"appName\":\"乙视频\",\"packageName\":\"com.b.player\",\"hasInstall\":true},"
                    + "{\"appId\":\"9\",\"appName\":\"丙视频\",\"packageName\":\"com.c.player\"}]}");
            ViewGroup rows = FilmPlayOnTvTest.dialog("play_source").getView().findViewById(R.id.ll_wrapper);
            assertEquals("丙视频", FilmPlayOnTvTest.text(rows, 0));
            assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.rl_install_btn).getVisibility());
            assertEquals("甲视频", FilmPlayOnTvTest.text(rows, 1));
            assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.rl_play_btn).getVisibility());
            assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.rl_play_btn).getVisibility());

            rows.getChildAt(2).performClick(); // install-free: no install question
            JSONObject play = tv.expect(38); // the page's play type is not com_play
            assertEquals(1, play.getJSONArray("playList").length());
            assertEquals("com.b.player", play.getJSONArray("playList").getJSONObject(0).getString("packageName"));
            assertEquals("12", play.getJSONArray("playList").getJSONObject(0).getString("videoNum"));
        }
    }

    @Test
    public void castPageWithoutATvShowsTheDeviceListAndCastsOnceConnected() throws Exception {
        LocalWebPlayActivity page = WebVideoCastTest.openPage(this);
        JsBridge script = (JsBridge) shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("jsBridge");
        script.callNative("giveVideoUrl", base + "/v/9.mp4");
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        try (TvPeer tv = new TvPeer()) {
            tv.connect(app, server.port());
            assertEquals(base + "/v/9.mp4", tv.expect(47).getString("upnpPath"));
        }
    }

    @Test
    public void tvVideoStatesReachTheControlPage() throws Exception {
        PlayVideoToTvActivity control = Robolectric.buildActivity(PlayVideoToTvActivity.class).setup().get();
        control.onPacketReceived(status(3));
        assertEquals("没有上一集了", ShadowToast.getTextOfLatestToast());
        control.onPacketReceived(status(0));
        assertNull(VideoPlayerManager.getInstance(app).getCurrentPlayVideoInfo());
        assertEquals(View.GONE, VideoPlayerManager.getInstance(app).getVideoView().getVisibility());
        control.finish();
    }

    private static TaoVideoExistResp status(int status) {
        TaoVideoExistResp packet = new TaoVideoExistResp();
        packet.paramDecode("{\"status\":" + status + "}");
        return packet;
    }
}
