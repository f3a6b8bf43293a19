package com.braderio.t9ikandian.tv;

import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The phone asks the TV's disks (92) and gets each one's free
 * space and the folder its files go to.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskInfoTest extends TvCommandTest {

    @Test
    public void disksWithFreeSpaceAndFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(root, 100000, 25600, 25600);
        start();
        phone.send(92, "{}");
        JSONArray disks = phone.next(92).getJSONArray("data");
        assertEquals(1, disks.length());
        JSONObject disk = disks.getJSONObject(0);
        assertEquals("电视硬盘", disk.getString("name"));
        assertEquals(25600L * 4096, disk.getLong("availableSpace"));
        assertTrue(disk.getBoolean("isPermission"));
        assertEquals(root.getPath() + "/9ikandian/", disk.getString("dirPath"));
    }
}
