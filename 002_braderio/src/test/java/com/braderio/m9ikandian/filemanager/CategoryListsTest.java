package com.braderio.m9ikandian.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.braderio.m9ikandian.filemanager.activity.FileManagerApkActivity;
import com.braderio.m9ikandian.filemanager.activity.LocalImageActivity;
import com.braderio.m9ikandian.filemanager.activity.LocalVideoActivity;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.FileManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The picture, video, music and APK lists each show their files; an item opens its viewer or installs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class CategoryListsTest extends FileManagerTest {

    @Test
    public void eachCategoryListShowsItsFiles() throws Exception {
        put("Movies/a.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 65000);
        String video = put("Movies/b.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 3723000);
        put("Pictures/p1.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        String picture = put("Pictures/p2.png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        put("Music/s1.mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 0);
        put("Music/s2.mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 0);
        String apk = put("Download/app.apk", MediaStore.Files.getContentUri("external"), 0);
        put("Download/notes.txt", MediaStore.Files.getContentUri("external"), 0);
        Activity overview = Robolectric.buildActivity(FileManagerActivity.class).setup().get();

        overview.findViewById(R.id.e1).performClick();
        Activity pictures = startNext();
        RecyclerView list = pictures.findViewById(R.id.rv_file_list);
        assertEquals(Arrays.asList("p1.jpg", "p2.png"), items(list));
        assertEquals("1/2", text(pictures, R.id.tv_current_checked_value));
        click(list, "p2.png");
        Intent open = nextStarted();
        assertEquals(LocalImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(picture, open.getStringExtra("extra_image_url"));
        assertEquals(1, open.getIntExtra("extra_image_position", -1));

        overview.findViewById(R.id.e3).performClick();
        list = startNext().findViewById(R.id.rv_file_list);
        assertEquals(Arrays.asList("a.mp4 01:05", "b.mp4 1:02:03"), items(list));
        click(list, "b.mp4");
        open = nextStarted();
        assertEquals(LocalVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video, open.getStringExtra("extra_url"));
        assertEquals("b.mp4", open.getStringExtra("extra_name"));

        overview.findViewById(R.id.e5).performClick();
        Activity music = startNext();
        assertEquals(Arrays.asList("1. s1", "2. s2"), items((RecyclerView) music.findViewById(R.id.rcv_music_list)));
        assertEquals("1/2", text(music, R.id.tv_playing_position));

        overview.findViewById(R.id.e7).performClick();
        FileManagerApkActivity apks = (FileManagerApkActivity) startNext();
        list = apks.findViewById(R.id.rv_file_list);
        for (long end = System.currentTimeMillis() + 30000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle(50);
        }
        assertEquals(Collections.singletonList("app.apk  1.5K"), items(list));
        click(list, "app.apk");
        BrowseAndOpenTest.assertInstalls(apk, nextStarted());
    }
}
