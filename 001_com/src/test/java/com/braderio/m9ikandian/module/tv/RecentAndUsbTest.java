package com.braderio.m9ikandian.module.tv;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.tv.activity.TvFileManagerActivity;
import com.braderio.m9ikandian.module.tv.fragment.MyTvRecentAppFragment;
import com.braderio.m9ikandian.module.tv.fragment.MyTvUpanFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The recent apps still on the TV (tap opens one); the USB drive's page lists the TV's disks and a disk's files. */
public class RecentAndUsbTest extends TvTestBase {

    @Test
    public void recentAppsAndUsbFiles() throws Exception {
        routes.put("/applist/", "{\"data\":[{\"packageName\":\"com.video\",\"appName\":\"视频\"},{\"packageName\":\"com.game\",\"appName\":\"游戏\"}]}");
        routes.put("/fileMedia/", "{\"fileData\":[{\"fileName\":\"movie.mp4\",\"fileSize\":1048576,\"filePath\":\"/mnt/usb/movie.mp4\",\"fileType\":2},"
                + "{\"fileName\":\"photos\",\"fileSize\":0,\"filePath\":\"/mnt/usb/photos\",\"fileType\":6}]}");
        MainActivity main = start(MainActivity.class, null);
        DatabaseHelper.getInstance(main).addRecentUsed(new RecentUsedInfo("com.old", "http://127.0.0.1:1/icon/old"));
        DatabaseHelper.getInstance(main).addRecentUsed(new RecentUsedInfo("com.video", "http://127.0.0.1:1/icon/video"));
        connect();
        show(main, new MyTvRecentAppFragment());
        RecyclerView recent = main.findViewById(R.id.rv_recent_app);
        waitFor(() -> recent.getAdapter().getItemCount() == 1);
        assertEquals(1, AppPrefs.getTvTips(main).tvRencentAppWeight);
        row(recent, 0).performClick();
        assertTrue(phoneSent(26).contains("\"packageName\":\"com.video\""));

        show(main, new MyTvUpanFragment());
        main.findViewById(R.id.ll_pan).performClick();
        TvFileManagerActivity files = (TvFileManagerActivity) startNext();
        phoneSent(92);
        tvSends(92, "{\"data\":[{\"name\":\"内部存储\",\"availableSpace\":1073741824,\"dirPath\":\"/sdcard\"},"
                + "{\"name\":\"U盘\",\"availableSpace\":524288000,\"dirPath\":\"/mnt/usb\"}]}");
        RecyclerView list = files.findViewById(R.id.rv_tv_file_manager);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("U盘", text(row(list, 1), R.id.tv_name_item_about_tv));
        assertEquals("可用 500.00MB", text(row(list, 1), R.id.tv_value_item_about_tv));
        row(list, 1).performClick();
        assertTrue(tvGot("/fileMedia/").startsWith("/fileMedia/?catalogType=1&fileDirPath=%2Fmnt%2Fusb"));
        waitFor(() -> "movie.mp4".equals(text(row(list, 0), R.id.tv_name_item_about_tv)));
        assertEquals("1.00MB", text(row(list, 0), R.id.tv_value_item_about_tv));
        assertEquals("文件夹", text(row(list, 1), R.id.tv_value_item_about_tv));
    }

    private static void show(MainActivity main, Fragment fragment) {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_main, fragment).commitNow();
        idle();
    }
}
