package com.braderio.m9ikandian.component.service;

import android.app.Notification;
import android.content.Intent;

import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.component.activity.SplashActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SystemMessageTest extends PushTestBase {

    @Test
    public void systemMessageWithAppClosedOpensDetailThroughSplash() throws Exception {
        // the app's start registered its push service, then the app was closed before a screen showed
        Robolectric.buildActivity(SplashActivity.class).create().destroy();
        push("{\"type\":\"system\",\"name\":\"新片上线\",\"ticker\":\"新片上线\",\"url\":\"" + base + "/VideoDetails?id=9\"}");
        Notification n = notified(1).get(0);
        assertEquals("新片上线", n.tickerText.toString());

        Intent splash = tap(n);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        List<Intent> started = started(2);
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(MovieDetailActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertTrue(started.get(1).getStringExtra("extra_navigate_url").startsWith(base + "/VideoDetails?id=9&deviceId="));
    }
}
