package com.braderio.t9ikandian.tv;

import android.text.format.Formatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 5, job 5 (tools): traffic, deep clean, the phone's speed-test upload and the screen-cast commands. */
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
}
