package com.braderio.t9ikandian.tv;

import android.content.Intent;
import android.net.Uri;

import com.braderio.t9ikandian.tv.component.activity.DialogActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The phone asks for a screenshot, gets its /screen/ address and loads the picture from there. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest extends TvCommandTest {

    @Test
    public void screenshotIsServedAtItsAddress() throws Exception {
        start();
        Robolectric.buildActivity(DialogActivity.class,
                new Intent(app, DialogActivity.class).putExtra("extra_info", "遥控插件已安装")).setup();

        phone.send(63, "{}");
        JSONObject shot = phone.next(63);
        assertEquals("screen shot success!", shot.getString("msg"));
        Uri url = Uri.parse(shot.getString("url"));
        assertTrue(url.getPath(), url.getPath().startsWith("/screen/"));
        assertEquals("127.0.0.1", url.getHost());
        assertEquals(com.braderio.t9ikandian.tv.component.service.ServerService.port, url.getPort());

        Object[] image = TvServer.get(url.getPath());
        assertEquals(200, image[0]);
        byte[] jpeg = (byte[]) image[1];
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
