package com.braderio.t9ikandian.tv;

import com.braderio.t9ikandian.systemplugin.RemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The remote's keys 0-10 reach the TV as key events, through the system plugin and without it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemInput.class)
public class RemoteKeysTest extends TvCommandTest {
    /** up, down, left, right, OK, home, back, volume up, volume down, power, menu */
    static final List<Integer> KEYS = Arrays.asList(19, 20, 21, 22, 23, 3, 4, 24, 25, 26, 82);

    @Test
    public void keysGoThroughThePlugin() throws Exception {
        installPlugin();
        start();
        pressAll(phone, 1);
        awaitPluginCalls(11);
        List<String> clicks = new ArrayList<>();
        for (int key : KEYS) clicks.add("click " + key);
        assertEquals(clicks, RemoteService.calls());
        assertEquals(KEYS, SystemInput.pressed(11));
    }

    static void pressAll(Phone phone, int ctrlType) throws Exception {
        for (int key = 0; key <= 10; key++) {
            phone.send(42, "{\"keyCode\":" + key + ",\"ctrlType\":" + ctrlType + "}");
            // one at a time, so the keys reach the TV in order
            int count = key + 1;
            for (long end = System.currentTimeMillis() + 30000; SystemInput.pressed(0).size() < count && System.currentTimeMillis() < end; ) {
                TvServer.idleMain();
                Thread.sleep(10);
            }
        }
    }
}
