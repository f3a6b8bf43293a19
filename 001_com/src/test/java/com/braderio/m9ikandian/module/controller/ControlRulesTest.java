package com.braderio.m9ikandian.module.controller;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.component.service.M9iService;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.module.controller.activity.LockScreenActivity;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.controller.adapter.AppListAdapter;
import com.braderio.m9ikandian.uikit.ScreenViewPager;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the remote's jobs rest on: key repeat, paging of the screens and the app grid, recent apps, when the lock screen shows. */
public class ControlRulesTest extends ControllerTestBase {

    @Test
    public void repeatStopsWhenTheScreenTakesTheTouch() throws Exception {
        NewControlActivity remote = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        View up = remote.findViewById(R.id.tv_control_up_play_detail);
        touch(up, MotionEvent.ACTION_DOWN, 10, 10);
        idleFor(200);
        assertEquals(0, keySent());
        assertEquals(0, keySent());
        touch(up, MotionEvent.ACTION_CANCEL, 10, 10);
        idleFor(500);
        nothingMoreSent();
        touch(up, MotionEvent.ACTION_DOWN, 10, 10);
        idle();
        assertEquals(0, keySent());
        touch(up, MotionEvent.ACTION_UP, 10, 10);
    }

    @Test
    public void swipePadHoldsThePageAndTheBlankPageCloses() throws Exception {
        AppPrefs.setControlMode(main, 1);
        NewControlActivity remote = Robolectric.buildActivity(NewControlActivity.class).setup().get();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        ScreenViewPager[] pagers = {remote.findViewById(R.id.vp_ctrl_ac), lock.findViewById(R.id.vp_lock_screen_ac)};
        for (ScreenViewPager pager : pagers) {
            View pad = pager.findViewById(R.id.iv_ctrl_ctrl_slide_fr);
            touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
            assertFalse(pagerTakes(pager));
            touch(pad, MotionEvent.ACTION_UP, 300, 100);
            assertEquals(3, keySent());
            assertTrue(pagerTakes(pager));
            pager.setCurrentItem(0, false);
            idle();
        }
        assertTrue(remote.isFinishing());
        assertTrue(lock.isFinishing());
    }

    private static boolean pagerTakes(ScreenViewPager pager) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        try {
            return pager.onTouchEvent(down);
        } finally {
            down.recycle();
        }
    }

    @Test
    public void appGridPagesHoldEightAndRecentAppsKeepTheLastOpenedFirst() {
        List<AppInfoModel> apps = new ArrayList<>();
        int[][] sizes = {{16, 1, 8}, {17, 1, 8}, {17, 2, 1}};
        for (int[] size : sizes) {
            while (apps.size() < size[0]) apps.add(new AppInfoModel());
            AppListAdapter page = new AppListAdapter(size[1]);
            page.setAppList(apps);
            assertEquals(size[2], page.getItemCount());
        }

        DatabaseHelper db = DatabaseHelper.getInstance(AppContext.mContext);
        db.addRecentUsed(new RecentUsedInfo("com.example.a", "http://127.0.0.1/a.png"));
        db.addRecentUsed(new RecentUsedInfo("com.example.b", "http://127.0.0.1/b.png"));
        db.addRecentUsed(new RecentUsedInfo("com.example.a", "http://127.0.0.1/a.png"));
        assertEquals(2, db.getRecentUsedCount());
        assertEquals("com.example.a", db.getRecentUsedList().get(0).getPackagename());
        assertEquals("com.example.b", db.getRecentUsedList().get(1).getPackagename());
    }

    @Test
    public void lockScreenRemoteOnlyWhileConnected() throws Exception {
        ServiceController<M9iService> service = Robolectric.buildService(M9iService.class).create();
        try {
            ConnectManager.getInstance().disconnect();
            waitFor(() -> !AppConfig.isConnected);
            main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            idle();
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            service.destroy();
        }
    }
}
