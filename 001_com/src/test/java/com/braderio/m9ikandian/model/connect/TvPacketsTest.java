package com.braderio.m9ikandian.model.connect;

import android.content.Context;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppUrls;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The TV's packets reach the app: login sets the TV's HTTP address and saves its MAC; mute and install results show their messages. */
public class TvPacketsTest extends ConnectTestBase {

    @Test
    public void loginMuteAndInstallResultReachTheApp() throws Exception {
        reconnectLastBox();
        tvSends(100, LOGIN);
        waitFor(() -> AppConfig.isConnected);
        assertEquals("http://127.0.0.1:36399", AppUrls.baseTvUrl);
        assertEquals("AABBCCDDEEFF", activity.getSharedPreferences("m9i_prefs", Context.MODE_PRIVATE).getString("tv_mac", null));
        assertEquals(65, phoneSent()[0]);

        tvSends(401, "{\"msg\":\"\",\"resultCode\":1,\"isMute\":true}");
        waitFor(() -> "开大音量才能听到电视声音哦".equals(toast()));
        tvSends(11, "{\"msg\":\"安装成功（播放）\",\"resultCode\":1,\"appId\":\"7\",\"packageName\":\"com.example.player\","
                + "\"appName\":\"播放器\",\"type\":1,\"status\":1}");
        waitFor(() -> "初始化完成，精彩节目马上播放".equals(toast()));
    }
}
