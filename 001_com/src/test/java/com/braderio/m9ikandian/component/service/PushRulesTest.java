package com.braderio.m9ikandian.component.service;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.component.activity.SportDetailActivity;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PushRulesTest extends PushTestBase {

    private int unread() {
        return app.getSharedPreferences("push_count", Context.MODE_PRIVATE).getInt("count", 0);
    }

    @Test
    public void onlyJsonMessagesCountAndListedTypesAreBroadcast() throws Exception {
        startApp();
        push("not json");
        idle();
        assertEquals(0, unread());
        push("{\"type\":\"feedback\",\"name\":\"回复\"}");
        assertEquals(1, unread());
        push("{\"type\":\"reply\",\"name\":\"评论回复\"}");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Set<String> types = new HashSet<>();
        for (Intent i : sent) {
            if (MyIntentService.ACTION_PUSH_MSG.equals(i.getAction())) types.add(i.getStringExtra(MyIntentService.EXTRA_PUSH_MSG_TYPE));
        }
        assertEquals(1, types.size());
        assertEquals("reply", types.iterator().next());
    }

    @Test
    public void eachMessageKeepsItsOwnNotificationAndPushSwitchStopsSystemOnes() throws Exception {
        startApp();
        push("{\"type\":\"feedback\",\"url\":\"" + base + "/h5/a.html\"}");
        push("{\"type\":\"feedback\",\"url\":\"" + base + "/h5/b.html\"}");
        Set<String> urls = new HashSet<>();
        for (android.app.Notification n : notified(2)) urls.add(tap(n).getStringExtra("extra_navigate_url"));
        assertEquals(2, urls.size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("push_enabled", false).apply();
        push("{\"type\":\"system\",\"url\":\"" + base + "/VideoDetails?id=1\"}");
        push("{\"type\":\"feedback\",\"url\":\"" + base + "/h5/c.html\"}");
        assertEquals(3, notified(3).size());
        Thread.sleep(300);
        idle();
        assertEquals(3, notified(3).size());
    }

    @Test
    public void sportMessageWithoutPptvTypeIsNotified() throws Exception {
        startApp();
        push("{\"type\":\"sportNomal\",\"name\":\"今晚直播\",\"url\":\"" + base + "/h5/sport.html\"}");
        assertEquals(SportDetailActivity.class.getName(), tap(notified(1).get(0)).getComponent().getClassName());
    }

    @Test
    public void updateMessageForInstalledVersionShowsNoDialog() throws Exception {
        MainActivity main = startApp();
        push("{\"type\":\"updateTips\",\"versionCode\":167}");
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) assertFalse(f instanceof ComDialog);
    }
}
