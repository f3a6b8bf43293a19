package com.braderio.t9ikandian.tv;

import android.content.Intent;

import com.braderio.t9ikandian.tv.common.DownloadInfoCache;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules of the TV's downloads: only allowed addresses; a failed download and a cancelled one are forgotten. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest extends TvCommandTest {

    private void install(String url) throws Exception {
        phone.send(32, "{\"packageName\":\"com.example.tvgame\",\"appName\":\"TvGame\",\"versionCode\":3,\"downloadUrl\":\"" + url + "\"}");
        server.startRequestedServices();
    }

    @Test
    public void allowedAddressesFailuresAndCancels() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            start();
            // an address outside the allowed ones is not downloaded
            install("http://localhost:" + content.port() + "/app/tvgame.apk");
            phone.send(77, "{}");
            phone.next(77);
            assertEquals(0, DownloadInfoCache.count());

            // a failed download is reported and its records go
            install("http://127.0.0.1:" + content.port() + "/app/missing.apk");
            for (long end = System.currentTimeMillis() + 30000; !"\"TvGame\"下载失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()); ) {
                assertTrue(System.currentTimeMillis() < end);
                TvServer.idleMain();
                Thread.sleep(25);
            }
            assertTrue(DownloadManagerService.downloadIdMap.isEmpty());
            assertEquals(0, DownloadInfoCache.count());

            // a download that is cancelled goes from the service's table of ids
            install("http://127.0.0.1:" + silent.getLocalPort() + "/app/tvgame.apk");
            assertEquals(1, DownloadManagerService.downloadIdMap.size());
            app.startService(new Intent(app, DownloadManagerService.class).putExtra("extra_type", "extra_type_cancel_download")
                    .putExtra("packageName", "com.example.tvgame").putExtra("versionCode", 3));
            server.startRequestedServices();
            assertTrue(DownloadManagerService.downloadIdMap.isEmpty());
            assertEquals(0, DownloadInfoCache.count());
        }
    }
}
