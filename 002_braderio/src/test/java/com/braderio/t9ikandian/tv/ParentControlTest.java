package com.braderio.t9ikandian.tv;

import android.content.Intent;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.tv.component.activity.DialogActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parental control counts down on the TV, reminds in the last minute, and shows the time-up screen. */
@RunWith(RobolectricTestRunner.class)
public class ParentControlTest extends TvCommandTest {

    @Test
    public void countdownRemindersAndTimeUpScreen() throws Exception {
        start();
        phone.send(83, "{\"operateType\":1,\"time\":3500}");
        JSONObject started = phone.next(83);
        assertEquals(1, started.getInt("timeRuning"));
        assertEquals(3500, started.getLong("time"));

        // the last minute's reminder, counting down every second
        boolean reminder = false;
        Intent timeUp = null;
        for (long end = System.currentTimeMillis() + 30000; timeUp == null && System.currentTimeMillis() < end; ) {
            TvServer.idleMain();
            for (String text : overlays()) {
                reminder |= text.matches("您还可以观看[0-3]秒电视");
            }
            timeUp = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue(reminder);
        assertEquals(DialogActivity.class.getName(), timeUp.getComponent().getClassName());
        DialogActivity screen = Robolectric.buildActivity(DialogActivity.class, timeUp).setup().get();
        assertEquals("观看时间到了", ((TextView) screen.findViewById(R.id.tv_title_dialog)).getText().toString());

        phone.send(83, "{\"operateType\":3}");
        JSONObject after = phone.next(83);
        assertEquals(2, after.getInt("timeRuning"));
        assertEquals(0, after.getLong("time"));
        TvServer.idleMain();
        assertTrue(overlays().toString(), !overlays().toString().contains("您还可以观看"));
    }
}
