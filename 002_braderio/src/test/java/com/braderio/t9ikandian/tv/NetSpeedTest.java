package com.braderio.t9ikandian.tv;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone has the TV measure its network speed (58: a reading each second, then
 * the average) and, in the deep test, the speed at which the TV took the phone's test upload (/mobile/, 68).
 */
@RunWith(RobolectricTestRunner.class)
public class NetSpeedTest extends TvCommandTest {

    @Test
    public void speedEachSecondThenTheAverageAndTheDeepTest() throws Exception {
        start();
        int received = 1024 * 1024;
        ShadowTrafficStats.setTotalRxBytes(received);
        phone.send(58, "{\"status\":true,\"showToast\":false}");
        // the box receives 1000 KB each second of the test
        for (int second = 0; second < 17; second++) {
            Thread.sleep(100);
            ShadowTrafficStats.setTotalRxBytes(received += 1000 * 1024);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(overlays().toString(), overlays().contains("正在为电视测速…"));
        assertEquals(-1, phone.next(58).getInt("speed"));
        JSONObject reading;
        for (int i = 0; !(reading = phone.next(58)).getBoolean("status"); i++) {
            assertEquals(1000, reading.getInt("speed"));
            assertTrue(i < 14);
        }
        assertEquals(1000, reading.getInt("speed"));
        phone.send(58, "{\"status\":false,\"showToast\":true}");

        // the deep test: the phone uploads its test file, the TV reports how fast it took it
        assertEquals("3145728", TvServer.text(TvServer.post("/mobile/", "application/octet-stream", new byte[3145728])));
        phone.send(68, "{\"showToast\":0}");
        assertTrue(phone.next(68).getLong("uploadSpeed") > 0);
        phone.send(68, "{\"showToast\":1}");
        phone.send(77, "{}");
        phone.next(77);
        TvServer.idleMain();
        assertFalse(overlays().toString(), overlays().contains("正在深度检测…"));
        assertEquals(0, overlays().size());
    }
}
