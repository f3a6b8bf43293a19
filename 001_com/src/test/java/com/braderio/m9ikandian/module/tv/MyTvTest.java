package com.braderio.m9ikandian.module.tv;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.tv.fragment.MyTvFragment;
import com.braderio.m9ikandian.module.tv.fragment.MyTvUpanFragment;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TV tab shows the connected TV's name and state, and its disks (a USB drive's page first). */
public class MyTvTest extends TvTestBase {

    @Test
    public void tvTabShowsTheConnectedTvAndItsDisks() throws Exception {
        MainActivity activity = start(MainActivity.class, null);
        ((ViewGroup) activity.findViewById(R.id.ll_tabs_main)).getChildAt(2).performClick();
        idle();
        MyTvFragment tab = (MyTvFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_main);
        assertEquals("请先连接电视", text(tab.getView(), R.id.tv_tv_name_fragment_tv));

        connect();
        waitFor(() -> "电视在线".equals(text(tab.getView(), R.id.tv_connect_status)));
        assertEquals("我的客厅电视", text(tab.getView(), R.id.tv_tv_name_fragment_tv));
        assertEquals("遥控器", text(tab.getView(), R.id.tv_control_status));

        phoneSent(92);
        tvSends(92, "{\"data\":[{\"name\":\"内部存储\",\"availableSpace\":1073741824,\"dirPath\":\"/sdcard\"},"
                + "{\"name\":\"U盘\",\"availableSpace\":524288000,\"dirPath\":\"/mnt/usb\"}]}");
        ViewPager tips = tab.getView().findViewById(R.id.vp_tips);
        waitFor(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 7);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) tips.getAdapter()).getItem(tips.getCurrentItem()) instanceof MyTvUpanFragment);
    }
}
