package com.braderio.m9ikandian.module.tv;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TV's apps with a newer version make an update page; one update's progress and end as the TV reports them. */
public class AppUpdateTest extends TvTestBase {

    @Test
    public void updateListAndProgress() throws Exception {
        routes.put("/classification/", "{\"list\":[{\"typeId\":1000,\"name\":\"全部\",\"list\":["
                + "{\"packageName\":\"com.video\",\"appName\":\"视频\",\"versionCode\":3,\"serverVersionCode\":\"5\",\"downloadUrl\":\"http://127.0.0.1:1/video.apk\"},"
                + "{\"packageName\":\"com.game\",\"appName\":\"游戏\",\"versionCode\":3,\"serverVersionCode\":\"3\",\"downloadUrl\":\"http://127.0.0.1:1/game.apk\"}]}]}");
        connect();
        TvAppsManagerActivity activity = start(TvAppsManagerActivity.class, null);
        ViewGroup tabs = activity.findViewById(R.id.ll_tabs_tv_apps_manager);
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals("应用更新", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.vp_tv_apps_manager);
        RecyclerView updates = TvAppsTest.page(pager, 1).findViewById(R.id.rv_tv_app_category_ac);
        assertEquals(1, updates.getAdapter().getItemCount());
        View row = row(updates, 0);
        assertEquals("视频", text(row, R.id.tv_name_item_app_update));

        row.findViewById(R.id.tv_status_item_app_update).performClick();
        String install = phoneSent(32);
        assertTrue(install.contains("\"packageName\":\"com.video\"") && install.contains("\"versionCode\":5"));
        tvSends(15, "{\"packageName\":\"com.video\",\"progress\":40,\"status\":1,\"type\":32}");
        waitFor(() -> ((ProgressBar) row.findViewById(R.id.pb_item_app_update)).getProgress() == 40);
        assertEquals("更新中", text(row, R.id.tv_status_item_app_update));
        tvSends(11, "{\"packageName\":\"com.video\",\"status\":1,\"type\":32}");
        waitFor(() -> row.findViewById(R.id.tv_done_item_app_update).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.pb_item_app_update).getVisibility());
    }
}
