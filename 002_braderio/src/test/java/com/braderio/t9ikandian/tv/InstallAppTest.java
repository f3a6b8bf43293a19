package com.braderio.t9ikandian.tv;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The phone has the TV install an app from an URL; progress, the install, the success packet. */
@RunWith(RobolectricTestRunner.class)
public class InstallAppTest extends TvCommandTest {

    @Test
    public void downloadsInstallsAndReportsTheApp() throws Exception {
        File apk;
        try (InputStream in = getClass().getResourceAsStream("/tv-content/app/tvgame.apk")) {
            apk = serve("app/tvgame.apk", TvServer.readAll(in));
        }
        start();
        phone.send(32, "{\"appId\":\"7\",\"packageName\":\"com.example.tvgame\",\"appName\":\"TvGame\",\"versionCode\":3,"
                + "\"downloadUrl\":\"http://127.0.0.1:" + content.port() + "/app/tvgame.apk\"}");
        server.startRequestedServices();

        JSONObject progress = phone.next(15);
        assertEquals("com.example.tvgame", progress.getString("packageName"));
        assertEquals(1, progress.getInt("status"));
        assertEquals(100, progress.getInt("progress"));
        assertEquals(0, phone.next(11).getInt("status"));

        // Android's package installer, asked to install the downloaded file, installs the app
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.length(), new File(install.getData().getPath()).length());
        TvServer.installApp("com.example.tvgame", "TvGame", 3);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tvgame")));

        JSONObject installed = phone.next(11);
        assertEquals(1, installed.getInt("status"));
        assertEquals("TvGame", installed.getString("appName"));
        assertEquals(32, installed.getInt("type"));
    }
}
