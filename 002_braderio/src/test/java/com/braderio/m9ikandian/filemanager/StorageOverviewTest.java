package com.braderio.m9ikandian.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.braderio.m9ikandian.filemanager.activity.FileManagerUdiskActivity;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.FileManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The storage overview counts the run's files by type and shows the storage and the USB drive. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class StorageOverviewTest extends FileManagerTest {

    @Test
    public void countsTheFilesByTypeAndShowsStorageAndUsbDrive() throws Exception {
        put("Movies/a.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 65000);
        put("Movies/b.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1000);
        put("Pictures/p1.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        put("Pictures/p2.png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        put("DCIM/p3.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
        put("Music/s1.mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 0);
        put("Download/app.apk", MediaStore.Files.getContentUri("external"), 0);
        put("Download/notes.txt", MediaStore.Files.getContentUri("external"), 0);
        File empty = new File(sd, "empty.log");
        empty.createNewFile();
        File usb = new File(sd.getParentFile(), "udisk1");
        new File(usb, "Movies").mkdirs();
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb1", usb, "U盘", Process.myUserHandle(), "mounted").build());
        ShadowStatFs.registerStats(sd, 1000, 250, 250);
        ShadowStatFs.registerStats(usb, 100, 50, 50);

        Activity overview = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        assertEquals("3", text(overview, R.id.e2));
        assertEquals("2", text(overview, R.id.e4));
        assertEquals("1", text(overview, R.id.e6));
        assertEquals("1", text(overview, R.id.e8));
        assertFalse("an empty file at the top of the storage is removed", empty.exists());
        assertEquals("2.9M/3.9M", text(overview, R.id.el));
        assertEquals("200.0K/400.0K", text(overview, R.id.eb));

        overview.findViewById(R.id.e9).performClick();
        Intent browse = nextStarted();
        assertEquals(FileManagerUdiskActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(usb.getPath(), browse.getStringExtra("udisk_path"));
    }
}
