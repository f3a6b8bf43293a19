package com.braderio.m9ikandian.component.activity;

import com.braderio.m9ikandian.base.AppPrefs;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaterLaunchTest extends StartTestBase {

    @Test
    public void laterLaunchGoesToMainAndSkipGoesAtOnce() throws Exception {
        AppPrefs.saveEnterState(app, 1);
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.rl_count_down).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted(8000).getComponent().getClassName());
    }
}
