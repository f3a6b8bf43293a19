package com.braderio.t9ikandian.tv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The phone's network-watch switch (94) is answered with the status it set, on and off. */
@RunWith(RobolectricTestRunner.class)
public class NetScanSwitchTest extends TvCommandTest {

    @Test
    public void switchAnsweredWithTheStatusSent() throws Exception {
        start();
        phone.send(94, "{\"status\":1}");
        assertEquals(1, phone.next(94).getInt("status"));
        phone.send(94, "{\"status\":0}");
        assertEquals(0, phone.next(94).getInt("status"));
    }
}
