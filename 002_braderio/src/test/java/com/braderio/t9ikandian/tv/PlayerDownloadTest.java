package com.braderio.t9ikandian.tv;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.braderio.t9ikandian.LaunchApp;
import com.braderio.t9ikandian.tv.common.FileManagerHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;

import stubs.server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player app is missing: the TV downloads it from the content server, installs it, then plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDownloadTest {
    static final String PLAY = "{\"playList\":[{\"packageName\":\"net.myvst.v2\",\"appName\":\"VST\",\"versionCode\":300,"
            + "\"downloadUrl\":\"%s/apk/vst.apk\",\"appSize\":%d,\"videoId\":\"1234\",\"videoNum\":\"3\",\"videoType\":\"tv\",\"playType\":1}]}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer server;

    /** The content server has the player's package; the TV's disk has 100 MB free. */
    TvServer start() throws Exception {
        File apk = new File(folder.getRoot(), "apk/vst.apk");
        apk.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/playback/vst.apk")) {
            Files.copy(in, apk.toPath());
        }
        server = ContentServer.start(0, folder.getRoot());
        System.setProperty("t9i.server", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("t9i.download", "http://127.0.0.1:");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 25600, 25600);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // as the main screen does (MainFilmTabActivity) before any play request
        FileManagerHelper.getInstance(RuntimeEnvironment.getApplication());
        return new TvServer();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("t9i.server");
        System.clearProperty("t9i.download");
    }

    @Test
    public void missingPlayerIsDownloadedInstalledAndPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TvServer tv = start();
        try (Socket phone = tv.connect()) {
            Playback.send(phone, 1, String.format(PLAY, "http://127.0.0.1:" + server.port(), 548));
            // the TV asks its download service for the player, which fetches it and hands it to the installer
            Playback.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            LaunchApp.startServices(app, tv.services);
            final Intent[] install = new Intent[1];
            Playback.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File downloaded = new File(install[0].getData().getPath());
            assertTrue(Files.readAllBytes(downloaded.toPath()).length == 548);
            // the installer installs it and says so
            TvServer.installApp("net.myvst.v2", "VST", 300);
            ComponentName vst = new ComponentName("net.myvst.v2", "com.vst.allinone.vod.PlayActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(vst);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataScheme("vst");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(vst, filter);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:net.myvst.v2")));
            TvServer.idleMain();
            assertEquals("net.myvst.v2", Playback.receive(phone, 11).getString("packageName"));
            final Intent[] play = new Intent[1];
            Playback.waitFor(() -> (play[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(vst.getClassName(), app.getPackageManager().resolveActivity(play[0], 0).activityInfo.name);
            assertEquals("1234", play[0].getStringExtra("uuid"));
            assertEquals(3, play[0].getIntExtra("setnum", 0));
        }
    }

    @Test
    public void tooLittleSpaceForThePlayerTellsThePhone() throws Exception {
        TvServer tv = start();
        // 10 MB free: less than the player's size and the 20 MB kept free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 2560, 2560);
        try (Socket phone = tv.connect()) {
            Playback.send(phone, 1, String.format(PLAY, "http://127.0.0.1:" + server.port(), 548));
            assertEquals(1, Playback.receive(phone, 81).getInt("storageSpaceResult"));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        }
    }
}
