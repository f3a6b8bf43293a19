package com.braderio.m9ikandian.module.tv;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;
import com.braderio.m9ikandian.module.tv.adapter.FragmentTabAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TV's apps by category; open one, uninstall one in edit mode (the order is saved back), system apps. */
public class TvAppsTest extends TvTestBase {
    static final String APP = "{\"packageName\":\"com.%s\",\"appName\":\"%s\",\"appIcon\":\"http://127.0.0.1:1/icon/%s\",\"versionCode\":3,\"isSystem\":%s}";

    static String sorts(String... apps) {
        return "{\"list\":[{\"typeId\":1000,\"name\":\"全部\",\"list\":[" + String.join(",", apps) + "]},"
                + "{\"typeId\":2,\"name\":\"视频\",\"list\":[" + apps[0] + "]}]}";
    }

    static View page(ViewPager pager, int position) {
        return ((FragmentTabAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void listOpenUninstallAndSystemApps() throws Exception {
        String video = String.format(APP, "video", "视频", "v", false);
        String game = String.format(APP, "game", "游戏", "g", false);
        String settings = String.format(APP, "settings", "设置", "s", true);
        routes.put("/classification/", sorts(video, game, settings));
        connect();
        TvAppsManagerActivity activity = start(TvAppsManagerActivity.class, null);
        ViewGroup tabs = activity.findViewById(R.id.ll_tabs_tv_apps_manager);
        waitFor(() -> tabs.getChildCount() == 2);
        assertTrue(tvGot("/classification/").contains("deviceId="));
        assertEquals("视频", ((android.widget.TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.vp_tv_apps_manager);
        RecyclerView grid = page(pager, 0).findViewById(R.id.rv_tv_app_category_ac);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("游戏", text(row(grid, 1), R.id.tv_name_item_app));

        row(grid, 0).performClick();
        assertTrue(phoneSent(26).contains("\"packageName\":\"com.video\""));
        assertEquals("com.video", DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getRecentUsedList().get(0).getPackagename());

        row(grid, 1).performLongClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_done_tv_apps_manager).getVisibility());
        activity.findViewById(R.id.tv_done_tv_apps_manager).performClick();
        assertTrue(tvGot("/saveApplist/").contains("data="));

        row(grid, 1).performLongClick();
        row(grid, 1).performClick();
        routes.put("/classification/", sorts(video, settings));
        dialogView(((FragmentTabAdapter) pager.getAdapter()).getItem(0).getChildFragmentManager(), "")
                .findViewById(R.id.tv_right_com_dialog).performClick();
        assertTrue(phoneSent(27).contains("\"packageName\":\"com.game\""));
        tvSends(27, "{\"packageName\":\"com.game\",\"appName\":\"游戏\"}");
        waitFor(() -> ((RecyclerView) page(pager, 0).findViewById(R.id.rv_tv_app_category_ac)).getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.tv_system_tv_apps_manager).performClick();
        View dialog = dialogView(activity.getSupportFragmentManager(), "system_apps");
        ViewPager systemPages = dialog.findViewById(R.id.vp_tv_sys_apps_dialog);
        assertEquals(1, systemPages.getAdapter().getCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_bottom_two).getVisibility());
        RecyclerView systemGrid = systemPages.getChildAt(0).findViewById(R.id.llt_rcv);
        assertEquals("设置", text(row(systemGrid, 0), R.id.tv_name_item_batch_uninstall));
    }
}
