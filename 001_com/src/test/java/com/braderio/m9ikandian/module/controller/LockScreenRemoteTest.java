package com.braderio.m9ikandian.module.controller;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.braderio.m9ikandian.component.service.M9iService;
import com.braderio.m9ikandian.module.controller.activity.LockScreenActivity;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screen locks while connected: the remote shows over the lock screen and its keys reach the TV. */
public class LockScreenRemoteTest extends ControllerTestBase {

    @Test
    public void remoteShowsOverTheLockScreen() throws Exception {
        ServiceController<M9iService> service = Robolectric.buildService(M9iService.class).create();
        try {
            main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            idle();
            LockScreenActivity lock = opened(main, LockScreenActivity.class);
            assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
            assertEquals(1, ((ViewPager) lock.findViewById(R.id.vp_lock_screen_ac)).getCurrentItem());

            View ok = lock.findViewById(R.id.iv_ok_play_detail_control);
            touch(ok, MotionEvent.ACTION_DOWN, 10, 10);
            touch(ok, MotionEvent.ACTION_UP, 10, 10);
            assertEquals(4, keySent());
        } finally {
            service.destroy();
        }
    }
}
