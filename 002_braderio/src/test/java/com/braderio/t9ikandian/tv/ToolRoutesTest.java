package com.braderio.t9ikandian.tv;

import android.os.Environment;
import android.text.format.Formatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Traffic, deep clean, the phone's speed-test upload and the screen-cast commands. */
@RunWith(RobolectricTestRunner.class)
public class ToolRoutesTest {

    @Test
    public void trafficCleanSpeedTestAndScreenCommands() throws Exception {
        ShadowTrafficStats.setTotalRxBytes(5000000);
        new TvServer();
        assertTrue(new JSONObject(TvServer.text(TvServer.get("/flow/"))).has("data"));
        // the phone's first real-time request (isFirst=1) measures one second from now: nothing was received
        JSONObject rate = new JSONObject(TvServer.text(TvServer.get("/flowMonitor/?flowType=1&isFirst=1")));
        assertEquals(Formatter.formatFileSize(RuntimeEnvironment.getApplication(), 0) + "/S", rate.getString("downloadRate"));
        assertTrue(new JSONObject(TvServer.text(TvServer.get("/flowMonitor/?flowType=2"))).has("weekFlow"));

        JSONObject clean = new JSONObject(TvServer.text(TvServer.get("/deepClean/?mode=0")));
        assertTrue(clean.has("junkSize") && clean.has("apkSize"));
        assertEquals("0", TvServer.text(TvServer.get("/deepTrash/")));

        assertEquals("3000", TvServer.text(TvServer.post("/mobile/", "application/octet-stream", new byte[3000])));
        assertEquals("true", new JSONObject(TvServer.text(TvServer.get("/doing/?type=test"))).getString("ok"));
    }

    /** The deep clean reports the storage's junk by kind, and /deepTrash/ deletes it. */
    @Test
    public void deepCleanReportsAndRemovesJunk() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        File log = put(sd, "logs/player.log", 100);
        File thumbnail = put(sd, ".thumbnails/a.png", 50);
        File cache = put(sd, "Android/data/com.example.video/cache/frames", 200);
        File ad = put(sd, "ad/splash.dat", 300);
        File apk = put(sd, "Download/game.apk", 400);
        File photo = put(sd, "Pictures/photo.png", 500);
        new TvServer();

        JSONObject clean = new JSONObject(TvServer.text(TvServer.get("/deepClean/?mode=0")));
        assertEquals(300, clean.getLong("junkSize"));
        assertEquals(200, clean.getLong("cacheSize"));
        assertEquals(150, clean.getLong("systemJunkSize"));
        assertEquals(400, clean.getLong("apkSize"));
        assertEquals("1050", TvServer.text(TvServer.get("/deepTrash/")));
        assertFalse(log.exists() || thumbnail.exists() || cache.exists() || ad.exists() || apk.exists());
        assertTrue(photo.exists());
    }

    private static File put(File dir, String path, int size) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }
}
