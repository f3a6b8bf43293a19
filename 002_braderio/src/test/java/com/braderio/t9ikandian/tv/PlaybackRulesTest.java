package com.braderio.t9ikandian.tv;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.braderio.t9ikandian.core.remote.RemoteApi;
import com.braderio.t9ikandian.module.upnp.UpnpManager;
import com.braderio.t9ikandian.tv.common.FileManagerHelper;
import com.braderio.t9ikandian.tv.common.PlayHelper;
import com.braderio.t9ikandian.tv.module.ITvServiceResponse;
import com.braderio.t9ikandian.tv.network.packet.NewPlayPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the playback jobs rest on: which player plays, the download's space check, who gets position reports. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {
    final Application app = RuntimeEnvironment.getApplication();

    static NewPlayPacket film(String packageName, long appSize) {
        NewPlayPacket packet = new NewPlayPacket();
        packet.setPackageName(packageName);
        packet.setVersionCode(300);
        packet.setVideoId("1234");
        packet.setVideoNum("3");
        packet.setVideoType("zongyi");
        packet.setDownloadUrl("https://www.appserver.example/apk/player.apk");
        packet.setAppSize(appSize);
        return packet;
    }

    @Test
    public void olderPlayerStillPlaysUnknownPlayerDoesNot() {
        TvServer.installApp("net.myvst.v2", "VST", 100);
        ComponentName vst = new ComponentName("net.myvst.v2", "com.vst.allinone.vod.PlayActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vst);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("vst");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(vst, filter);
        PlayHelper.getInstance().play(film("net.myvst.v2", 1));
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("1234", play.getStringExtra("uuid"));
        // a variety show has no episode number
        assertEquals(false, play.hasExtra("setnum"));

        TvServer.installApp("com.example.player", "Player", 300);
        PlayHelper.getInstance().play(film("com.example.player", 1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadNeedsTheAppsSizeAndTwentyMegabytesFree() {
        FileManagerHelper.getInstance(app);
        while (shadowOf(app).getNextStartedService() != null) {
            // the app's start asked for its own services
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 6400, 6400);
        // 25 MB free: a 10 MB player does not fit with the 20 MB reserve
        PlayHelper.getInstance().play(film("com.example.missing", 10L * 1024 * 1024));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有足够的空间提供下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        PlayHelper.getInstance().play(film("com.example.missing", 1024 * 1024));
        assertEquals("extra_type_download", shadowOf(app).getNextStartedService().getStringExtra("extra_type"));
    }

    @Test
    public void positionGoesOnlyToNewPhonesAndNotForImages() {
        final List<String> reported = new ArrayList<>();
        RemoteApi.Client.getInstance().setCallback(new ITvServiceResponse() {
            @Override
            public void setUpnpMediaPosition(String position, String clientIp) {
                reported.add(clientIp + ":" + position);
            }
        });
        UpnpManager upnp = UpnpManager.getInstance();
        upnp.setClientInfo("old", 166);
        upnp.pushUrl("http://127.0.0.1/film.mp4", 0, app);
        idleAndWait();
        assertEquals(0, reported.size());
        upnp.setClientInfo("new", 167);
        idleAndWait();
        assertEquals("new:0", reported.get(0));
        upnp.pushUrl("http://127.0.0.1/photo.jpg", 0, app);
        reported.clear();
        idleAndWait();
        assertEquals(0, reported.size());
    }

    /** One polling second; the report itself goes out on its own thread. */
    static void idleAndWait() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
