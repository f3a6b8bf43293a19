package com.braderio.m9ikandian.module.controller;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TV opens the remote (packet 46); each d-pad key, the volume keys and home/back/menu reach the TV; holding a key repeats it. */
public class RemoteKeysTest extends ControllerTestBase {

    @Test
    public void keysReachTheTvAndAHeldKeyRepeats() throws Exception {
        tvSends(46, "{}");
        waitFor(() -> shadowOfMainHasStarted());
        NewControlActivity remote = opened(main, NewControlActivity.class);

        int[] pad = {R.id.tv_control_up_play_detail, R.id.tv_control_down_play_detail, R.id.tv_control_lift_play_detail,
                R.id.tv_control_right_play_detail, R.id.iv_ok_play_detail_control};
        for (int key = 0; key < pad.length; key++) {
            View button = remote.findViewById(pad[key]);
            touch(button, MotionEvent.ACTION_DOWN, 10, 10);
            idle();
            touch(button, MotionEvent.ACTION_UP, 10, 10);
            idleFor(200);
            assertEquals(key, keySent());
        }
        assertTrue(remote.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(7, keySent());
        assertTrue(remote.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(8, keySent());
        int[] keys = {R.id.tv_home_main_ctrl, R.id.tv_back_main_ctrl, R.id.tv_menu_main_ctrl};
        int[] codes = {5, 6, 10};
        for (int i = 0; i < keys.length; i++) {
            remote.findViewById(keys[i]).performClick();
            assertEquals(codes[i], keySent());
        }

        // held for half a second: sent at once, then every 150 ms; none after the finger is lifted
        View right = remote.findViewById(R.id.tv_control_right_play_detail);
        touch(right, MotionEvent.ACTION_DOWN, 10, 10);
        idleFor(500);
        for (int i = 0; i < 4; i++) {
            assertEquals(3, keySent());
        }
        touch(right, MotionEvent.ACTION_UP, 10, 10);
        idleFor(500);
        nothingMoreSent();
    }

    private boolean shadowOfMainHasStarted() {
        return org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null;
    }
}
