package com.braderio.t9ikandian.tv;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone reads the TV's memory; its network speed-up page
 * starts (0), then has the TV clean (2) and gets the share of memory freed once; the clean log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemMemory.class)
public class MemoryCleanTest extends TvCommandTest {

    @Test
    public void memoryInfoThenACleanFreesAShare() throws Exception {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 42, new String[]{"com.example.game"});
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(game));
        start();

        phone.send(64, "{}");
        JSONObject memory = phone.next(64);
        assertEquals(2048 * SystemMemory.MB, memory.getLong("totalMemory"));
        assertEquals(1536 * SystemMemory.MB, memory.getLong("usedMemory"));
        assertEquals("75", memory.getString("usedPercent"));

        phone.send(69, "{\"showToast\":0}");
        phone.send(69, "{\"showToast\":2}");
        JSONObject clean = phone.next(69);
        assertEquals(12, clean.getInt("percent"));
        assertEquals(256 * SystemMemory.MB, clean.getLong("cleanMem"));
        TvServer.idleMain();
        assertTrue(overlays().toString(), overlays().contains("已提速 12%"));

        // the clean log the phone asks for at each login (65): the memory now, its score
        phone.send(65, "{}");
        JSONObject log = phone.next(65);
        assertEquals(768 * SystemMemory.MB, log.getLong("availMemory"));
        assertEquals(62, log.getInt("usedMemoryPercent"));
        assertEquals(91, log.getInt("memoryScore"));
        assertEquals(1, phone.received.stream().filter(p -> p.optInt("_type") == 69).count());
    }
}
