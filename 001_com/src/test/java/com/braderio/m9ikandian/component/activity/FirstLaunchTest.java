package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.braderio.m9ikandian.base.AppPrefs;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FirstLaunchTest extends StartTestBase {

    @Test
    public void firstLaunchAsksPermissionsShowsGuideThenMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        shadowOf(app).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(4, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent guide = nextStarted(8000);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity player = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        player.findViewById(R.id.rl_at_home_guide_player_fr).performClick();

        Intent pages = nextStarted(1000);
        GuideActivity guidePages = Robolectric.buildActivity(GuideActivity.class, pages).setup().get();
        ViewPager pager = guidePages.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.tv_start_guide_fr).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
        assertEquals(1, AppPrefs.getLaunchCount(app));
    }
}
