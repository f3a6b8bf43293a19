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

/** Issue 6, job 4 (and issue 17, job 3): the phone reads the TV's memory, has it cleaned, gets the share of memory freed and the clean log. */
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

        phone.send(69, "{\"showToast\":2}");
        JSONObject clean = phone.next(69);
        assertEquals(12, clean.getInt("percent"));
        assertEquals(256 * SystemMemory.MB, clean.getLong("cleanMem"));
        TvServer.idleMain();
        assertTrue(overlays().toString(), overlays().contains("电视已经完成加速 " + System.lineSeparator() + "提升12%运行速度"));

        // the clean log the phone asks for at each login (65): the memory now, its score, the speed-up's share
        phone.send(65, "{}");
        JSONObject log = phone.next(65);
        assertEquals(768 * SystemMemory.MB, log.getLong("availMemory"));
        assertEquals(62, log.getInt("usedMemoryPercent"));
        assertEquals(91, log.getInt("memoryScore"));
        assertEquals(12, log.getInt("lastCleanMemoryPercent"));
    }
}
