package com.braderio.m9ikandian.module.me;

import android.content.Intent;
import android.view.View;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.web.jsbridge.MeJsBridge;
import com.braderio.m9ikandian.module.me.activity.BespokeActivity;
import com.braderio.m9ikandian.module.me.activity.PlayRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeRecordsTest extends MeTestBase {

    @Test
    public void playRecordsAndTheThreeReservationTabsShowTheirLists() throws Exception {
        AppPrefs.saveToken(app, "tk-2");
        MeJsBridge bridge = openMeTab();

        bridge.callNative("playRecord", null);
        Intent records = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayRecordActivity.class.getName(), records.getComponent().getClassName());
        Robolectric.buildActivity(PlayRecordActivity.class, records).setup();
        assertTrue(lastLoaded("http").contains("/h5/me/play_record.html?") && lastLoaded("http").endsWith("&token=tk-2"));

        bridge.callNative("bespoke", null);
        Intent bespoke = shadowOf(main).getNextStartedActivity();
        BespokeActivity activity = Robolectric.buildActivity(BespokeActivity.class, bespoke).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(lastLoaded("http://127.0.0.1:" + server.port() + "/h5/me/bespoke_film.html?").endsWith("&typeId=13"));
        assertTrue(lastLoaded("http://127.0.0.1:" + server.port() + "/h5/me/bespoke_tv_station.html?").endsWith("&typeId=13"));
        View root = activity.getWindow().getDecorView();
        assertTrue(withText(root, "影视").isSelected());
        withText(root, "想看").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(lastLoaded("http").contains("/h5/me/bespoke_want_see.html?"));
        assertTrue(withText(root, "想看").isSelected());
        assertFalse(withText(root, "影视").isSelected());
    }
}
