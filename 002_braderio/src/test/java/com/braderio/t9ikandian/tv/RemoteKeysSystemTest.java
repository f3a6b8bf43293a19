package com.braderio.t9ikandian.tv;

import com.braderio.t9ikandian.tv.common.manager.CtrlTvManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Without the system plugin: a TV in system control mode injects the remote's keys itself. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemInput.class)
public class RemoteKeysSystemTest extends TvCommandTest {

    @Test
    public void withoutThePluginASystemControlledTvInjectsTheKeys() throws Exception {
        // A platform-signed TV controls the system itself (mode 3), as CtrlTvManager finds on such a box; the
        // signing check itself needs javax.security.cert, which this JDK no longer implements.
        CtrlTvManager.broadcastCtrlType(3);
        start();
        RemoteKeysTest.pressAll(phone, 3);
        assertEquals(RemoteKeysTest.KEYS, SystemInput.pressed(11));
    }
}
