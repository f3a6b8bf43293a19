package com.braderio.t9ikandian.component;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.FileManagerActivity;
import com.braderio.t9ikandian.component.activity.FlowActivity;
import com.braderio.t9ikandian.component.activity.GarbageCleanActivity;
import com.braderio.t9ikandian.component.activity.NetSpeedActivity;
import com.braderio.t9ikandian.component.activity.ScreenDetectActivity;
import com.braderio.t9ikandian.component.activity.SpeedUpActivity;
import com.braderio.t9ikandian.component.activity.SplashActivity;
import com.braderio.t9ikandian.component.activity.TvToolsActivity;
import com.braderio.t9ikandian.module.tools.component.activity.CalendarWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tools grid from the home tab shows the memory score and opens each tool, each click counted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ToolsGridTest extends ToolsScreenTest {

    @Test
    public void toolsGridFromHomeOpensEachTool() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2000L * 1024 * 1024;
        memory.availMem = 500L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        record("jitvui/action/device/getDeviceId.action", "{\"deviceId\": \"tv-1\"}");
        record("jitvui/action/film/tab/list.action", "{\"title\": [], \"shortVideo\": \"0\", \"splendidAlbum\": \"0\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);
        startNext();
        idle(2000);
        final MainFilmTabActivity main = (MainFilmTabActivity) startNext();
        waitFor(() -> main.findViewById(R.id.rl_tools_home_fr) != null);
        main.findViewById(R.id.rl_tools_home_fr).performClick();
        Activity tools = startNext();
        assertEquals(TvToolsActivity.class, tools.getClass());
        // 75% of the memory used scores 100 - 0.4 * 75 = 70
        idle(1100);
        assertEquals("75%", fitText(tools.findViewById(R.id.nf)));
        assertEquals("70", fitText(tools.findViewById(R.id.fs)));

        int[] tiles = {R.id.n6, R.id.ng, R.id.ni, R.id.nk, R.id.nm, R.id.no, R.id.nq};
        Class<?>[] screens = {SpeedUpActivity.class, GarbageCleanActivity.class, NetSpeedActivity.class, FlowActivity.class,
                FileManagerActivity.class, ScreenDetectActivity.class, CalendarWeatherActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tools.findViewById(tiles[i]).performClick();
            Activity screen = startNext();
            assertEquals(screens[i], screen.getClass());
            screen.finish();
        }
        // each tool but the calendar reports its click to the server
        waitFor(() -> posted().split("addtvclickcount").length - 1 == 6);
    }
}
