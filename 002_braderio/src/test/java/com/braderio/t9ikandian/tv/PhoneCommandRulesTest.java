package com.braderio.t9ikandian.tv;

import android.content.Intent;

import com.braderio.t9ikandian.remote.control.client.RemotePlayerClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the phone's commands: open results, the local players' reports and controls, the speed-up tip. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCommandRulesTest extends TvCommandTest {

    @Test
    @Config(shadows = SystemMemory.class)
    public void openResultsLocalPlayersAndSpeedUpTips() throws Exception {
        start();
        // an app without launcher entry is not opened
        phone.send(26, "{\"packageName\":\"com.example.none\",\"appName\":\"None\"}");
        assertEquals(0, phone.next(26).getInt("resultCode"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // a local player reports to the phone that opened its file only, and takes that phone's controls
        RemotePlayerClient.getInstance().sendPosition("10.0.0.9", 5, 100, 2, 0);
        RemotePlayerClient.getInstance().sendPosition("127.0.0.1", 12, 100, 2, 1);
        JSONObject state = phone.next(79);
        assertEquals(12, state.getInt("position"));
        assertEquals(1, state.getInt("playState"));
        RemotePlayerClient.getInstance().quit("127.0.0.1", 2);
        phone.next(80);
        // (other packets may come meanwhile, e.g. 59 when the HTTP server starts after the phone connected)
        assertEquals(phone.received.toString(), 1, phone.received.stream().filter(p -> p.optInt("_type") == 79).count());
        phone.send(79, "{\"operateType\":2,\"fileType\":3,\"filePath\":\"/music/a.mp3\",\"progress\":30}");
        Intent operate = null;
        for (long end = System.currentTimeMillis() + 30000; operate == null && System.currentTimeMillis() < end; ) {
            TvServer.idleMain();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.action.musicPlayer.operate".equals(intent.getAction())) operate = intent;
            }
            Thread.sleep(10);
        }
        assertEquals("/music/a.mp3", operate.getStringExtra("filePath"));
        assertEquals(30, operate.getIntExtra("progress", 0));

        // the network speed-up's tip stays on the TV until the phone's cancel takes it away, with no clean
        phone.send(69, "{\"showToast\":0}");
        phone.send(77, "{}");
        phone.next(77);
        TvServer.idleMain();
        assertEquals(Arrays.asList("正在为网络加速…"), overlays());
        phone.send(69, "{\"showToast\":1}");
        phone.send(77, "{}");
        phone.next(77);
        TvServer.idleMain();
        assertEquals(0, overlays().size());
        // nothing to end: the network is at its best
        phone.send(69, "{\"showToast\":2}");
        assertEquals(0, phone.next(69).getInt("percent"));
        TvServer.idleMain();
        assertEquals(Arrays.asList("网络已是最佳状态"), overlays());
        assertEquals(1, phone.received.stream().filter(p -> p.optInt("_type") == 69).count());
    }
}
