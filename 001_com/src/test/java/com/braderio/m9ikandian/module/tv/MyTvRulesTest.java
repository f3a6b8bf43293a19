package com.braderio.m9ikandian.module.tv;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.tv.activity.DepthManagementActivity;
import com.braderio.m9ikandian.module.tv.fragment.MyTvFunctionFragment;
import com.braderio.m9ikandian.module.tv.fragment.MyTvNetScanFragment;
import com.braderio.m9ikandian.module.tv.fragment.MyTvParentSettingsFragment;
import com.braderio.m9ikandian.module.tv.fragment.MyTvYiJianFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the My TV jobs rest on: the tip carousel's pages, the clean summary, the parental countdown, progress states. */
public class MyTvRulesTest extends TvTestBase {

    private MainActivity tvTab() {
        MainActivity main = start(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.ll_tabs_main)).getChildAt(2).performClick();
        idle();
        return main;
    }

    @Test
    public void carouselShowsTheHeaviestPageAndLoopsAtBothEnds() throws Exception {
        MainActivity main = tvTab();
        connect();
        phoneSent(92);
        tvSends(92, "{\"data\":[{\"name\":\"内部存储\",\"availableSpace\":1073741824,\"dirPath\":\"/sdcard\"}]}");
        ViewPager tips = main.findViewById(R.id.vp_tips);
        waitFor(() -> tips.getAdapter() != null);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) tips.getAdapter();
        // function, remote, clean, net scan; no USB drive with one disk
        assertEquals(6, pages.getCount());
        assertTrue(pages.getItem(0) instanceof MyTvNetScanFragment);
        assertTrue(pages.getItem(5) instanceof MyTvFunctionFragment);
        assertEquals(1, tips.getCurrentItem());
        tips.setCurrentItem(0, false);
        assertEquals(4, tips.getCurrentItem());
    }

    @Test
    public void carouselComesBackWithTheTabAndTheNetWatchState() throws Exception {
        NotificationSettings.setNetScanOpen(RuntimeEnvironment.getApplication(), true);
        MainActivity main = tvTab();
        connect();
        waitFor(() -> ((ViewPager) main.findViewById(R.id.vp_tips)).getAdapter() != null);
        ((ViewPager) main.findViewById(R.id.vp_tips)).setCurrentItem(4, false);
        // another tab, then back on the net watch page: the tab's views are made again, the carousel when the disks come
        ViewGroup tabs = main.findViewById(R.id.ll_tabs_main);
        tabs.getChildAt(3).performClick();
        idle();
        tabs.getChildAt(2).performClick();
        idle();
        tvSends(92, "{\"data\":[{\"name\":\"内部存储\",\"availableSpace\":1073741824,\"dirPath\":\"/sdcard\"}]}");
        ViewPager tips = main.findViewById(R.id.vp_tips);
        waitFor(() -> tips.getAdapter() != null);
        assertEquals(1, tips.getCurrentItem());
        Fragment netScan = ((FragmentPagerAdapter) tips.getAdapter()).getItem(0);
        assertEquals("网络监测已打开，电视实时网速", text(netScan.getView(), R.id.tv_content));
    }

    @Test
    public void cleanSummaryByGarbageScoreAndLastClean() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        connect();
        MyTvYiJianFragment clean = new MyTvYiJianFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_main, clean).commitNow();
        View view = clean.getView();
        long day = 24 * 3600 * 1000L;
        tvSends(65, "{\"memoryScore\":86,\"garbageSize\":209715201,\"lastCleanTime\":" + System.currentTimeMillis() + "}");
        waitFor(() -> "电视垃圾较多".equals(text(view, R.id.tv_trash_total_clean)));
        assertEquals("86分", text(view, R.id.tv_clean_score));
        assertEquals(2, AppPrefs.getTvTips(main).tvYiJianWeight);
        tvSends(65, "{\"memoryScore\":86,\"garbageSize\":1024,\"lastCleanTime\":" + (System.currentTimeMillis() - 8 * day) + "}");
        waitFor(() -> "超过7天没有清理电视".equals(text(view, R.id.tv_trash_total_clean)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_one_key_speed).getVisibility());
        tvSends(65, "{\"memoryScore\":90,\"garbageSize\":1024,\"totalCleanSize\":1073741824,\"lastCleanTime\":" + (System.currentTimeMillis() - day) + "}");
        waitFor(() -> "电视运行良好".equals(text(view, R.id.tv_trash_total_clean)));
        assertEquals("累计清理 1.00GB", text(view, R.id.tv_last_clean_time));
        assertEquals(View.GONE, view.findViewById(R.id.tv_one_key_speed).getVisibility());
        assertEquals(1, AppPrefs.getTvTips(main).tvYiJianWeight);
    }

    @Test
    public void parentalCountdownTicksAndClears() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        connect();
        Fragment parent = new MyTvParentSettingsFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_main, parent).commitNow();
        assertEquals("{\"operateType\":3,\"time\":0}", phoneSent(83));
        // 1 h 2 min 5 s
        tvSends(83, "{\"timeRuning\":1,\"time\":3725000}");
        waitFor(() -> text(parent.getView(), R.id.tv_time).startsWith("01:02:0"));
        assertEquals("已启用家长设置，剩余观影时间：", text(parent.getView(), R.id.tv_content));
        tvSends(83, "{\"timeRuning\":2,\"time\":0}");
        waitFor(() -> text(parent.getView(), R.id.tv_time).isEmpty());
        assertEquals(0, AppPrefs.getTvTips(main).tvParentSettingWeight);
        // the timer ticks once a second: its next ticks no longer write the countdown back
        Thread.sleep(2000);
        idle();
        assertEquals("", text(parent.getView(), R.id.tv_time));
    }

    @Test
    public void depthManagementFollowsDownloadAndInstall() throws Exception {
        connect();
        DepthManagementActivity depth = start(DepthManagementActivity.class, null);
        View screen = depth.getWindow().getDecorView();
        assertEquals("开始深度管理", text(screen, R.id.tv_deep_start_management));
        tvSends(15, "{\"packageName\":\"com.manager\",\"progress\":30,\"status\":0,\"type\":23}");
        waitFor(() -> "正在准备…".equals(text(screen, R.id.tv_deep_start_management)));
        assertEquals(30, ((android.widget.ProgressBar) depth.findViewById(R.id.tv_deep_start_progress)).getProgress());
        tvSends(11, "{\"packageName\":\"com.manager\",\"status\":0,\"type\":23}");
        waitFor(() -> "开始深度管理".equals(text(screen, R.id.tv_deep_start_management)));
        assertEquals(100, ((android.widget.ProgressBar) depth.findViewById(R.id.tv_deep_start_progress)).getProgress());
    }
}
