package com.braderio.t9ikandian.tv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A phone that remotes the TV in another control mode than the TV's gets 75: can the TV update? */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemInput.class)
public class MismatchCtrlTypeTest extends TvCommandTest {

    @Test
    public void mismatchedPhoneLearnsTheTvCanUpdate() throws Exception {
        serve("jitvui/version/channel/tvlatestversion.action",
                "[{\"body\":{\"result\":1,\"info\":{\"tvVersionCode\":999,\"tvVersionName\":\"9.9.9\"}}}]");
        start();
        int tvCtrlType = phone.received.get(phone.received.size() - 1).getInt("ctrlType");
        phone.send(42, "{\"keyCode\":4,\"ctrlType\":" + (tvCtrlType + 2) + "}");
        JSONObject reply = phone.next(75);
        assertTrue(reply.getBoolean("canUpdate"));
        assertEquals(0, SystemInput.events.size());
    }
}
