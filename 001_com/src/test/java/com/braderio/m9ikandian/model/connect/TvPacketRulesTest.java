package com.braderio.m9ikandian.model.connect;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Rules of the TV's packets: a desktop-app update (install type 32) being installed gets no install prompt; other installs do. */
public class TvPacketRulesTest extends ConnectTestBase {

    @Test
    public void installPromptIsLeftOutForDesktopAppUpdates() throws Exception {
        reconnectLastBox();
        tvSends(15, "{\"packageName\":\"com.example.desk\",\"appName\":\"桌面\",\"type\":32,\"status\":3,\"progress\":100}");
        tvSends(401, "{\"isMute\":true}");
        waitFor(() -> "开大音量才能听到电视声音哦".equals(toast()));
        assertEquals(1, ShadowToast.shownToastCount());
        tvSends(15, "{\"packageName\":\"com.example.player\",\"appName\":\"播放器\",\"type\":1,\"status\":3,\"progress\":100}");
        waitFor(() -> "电视正在安装应用，请稍候".equals(toast()));
    }
}
