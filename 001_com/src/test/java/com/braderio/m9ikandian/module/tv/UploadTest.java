package com.braderio.m9ikandian.module.tv;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.module.tv.activity.FileUpLoadActivity;
import com.braderio.m9ikandian.module.tv.activity.TvToolsActivity;
import com.braderio.m9ikandian.module.tv.activity.TvUpFileManagerActivity;
import com.braderio.m9ikandian.module.tv.activity.UpFileActivity;
import com.braderio.m9ikandian.module.tv.fragment.UpFileVideoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV's disks (packet 92) to pick from; on the chosen disk's page the phone's videos, of which too
 * large a selection is refused by the free-space check; two files sent over TCP 32237 arrive whole in the
 * disk's folder the phone named.
 */
public class UploadTest extends PhoneWithTvTestBase {
    final Map<String, byte[]> arrived = new ConcurrentHashMap<>();

    @Test
    public void uploadsTwoFilesToTheChosenDisk() throws Exception {
        File a = phoneMedia("video", "Movies/a.mp4", 1000, 5000, null, null);
        File b = phoneMedia("video", "Movies/b.mp4", 2500, 7000, null, null);
        phoneMedia("video", "Movies/big.mp4", 6000, 9000, null, null);
        phoneMedia("video", "Movies/4k.mp4", 100, 9000, null, null);
        MEDIA.get(3)[3] = 3000000000L;  // the media index's size of a 3 GB recording
        tvReceivesUploads();

        TvToolsActivity tools = Robolectric.buildActivity(TvToolsActivity.class).setup().get();
        row(tools.findViewById(R.id.rv_tv_tools), 3).performClick();  // 文件管理
        Intent open = next(tools);
        assertEquals(TvUpFileManagerActivity.class.getName(), open.getComponent().getClassName());
        TvUpFileManagerActivity disks = Robolectric.buildActivity(TvUpFileManagerActivity.class, open).setup().get();
        phoneSends(92);
        tvSends(92, "{\"data\":[{\"name\":\"U盘1\",\"availableSpace\":5000,\"isPermission\":true,\"rootPath\":\"/mnt/usb\","
                + "\"dirPath\":\"/mnt/usb/9ikandian/\"}]}");
        RecyclerView diskList = disks.findViewById(R.id.rv_disk);
        waitFor(() -> diskList.getAdapter().getItemCount() == 2 && "U盘1".equals(text(row(diskList, 0), R.id.tv_upan_name)));
        row(diskList, 0).performClick();

        UpFileActivity pick = Robolectric.buildActivity(UpFileActivity.class, next(disks)).setup().get();
        RecyclerView videos = fragmentView(pick, UpFileVideoFragment.class).findViewById(R.id.rcv_upup_video_music);
        waitFor(() -> videos.getAdapter().getItemCount() == 4);
        View floatView = fragmentView(pick, UpFileVideoFragment.class).findViewById(R.id.ll_has_file);
        row(videos, 2).performClick();
        assertFalse(floatView.isEnabled());
        assertEquals("文件太大，电视存储空间不足", text(floatView, R.id.tv_send_notice));
        row(videos, 2).performClick();
        row(videos, 3).performClick();  // over 2 GB: the size no longer fits an int (the tap crashed)
        assertFalse(floatView.isEnabled());
        assertEquals("文件太大，电视存储空间不足", text(floatView, R.id.tv_send_notice));
        assertEquals("已选 1 个文件，共 2.79GB", text(floatView, R.id.tv_send_tips));
        row(videos, 3).performClick();
        row(videos, 0).performClick();
        row(videos, 1).performClick();
        assertTrue(floatView.isEnabled());
        floatView.performClick();

        FileUpLoadActivity upload = Robolectric.buildActivity(FileUpLoadActivity.class, next(pick)).setup().get();
        waitFor(() -> upload.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        assertArrayEquals(Files.readAllBytes(a.toPath()), arrived.get("/mnt/usb/9ikandian/a.mp4"));
        assertArrayEquals(Files.readAllBytes(b.toPath()), arrived.get("/mnt/usb/9ikandian/b.mp4"));
        assertEquals(2, arrived.size());
    }

    /** The TV's upload port: each file's info packet is answered with the notify packet, then its data is read. */
    void tvReceivesUploads() throws Exception {
        final ServerSocket server = new ServerSocket(32237, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket phone = server.accept()) {
                server.close();
                DataInputStream in = new DataInputStream(phone.getInputStream());
                OutputStream out = phone.getOutputStream();
                while (true) {
                    ByteBuffer header = ByteBuffer.allocate(24);
                    in.readFully(header.array());
                    byte[] info = new byte[header.getInt(12)];
                    in.readFully(info);
                    assertEquals(1, header.getInt(4));
                    assertEquals(24 + info.length, header.getInt(16));
                    JSONObject file = new JSONObject(new String(info, StandardCharsets.UTF_8));
                    out.write(ByteBuffer.allocate(26).putInt(header.getInt(0)).putInt(10086).putInt(0).putInt(2).putInt(26).putInt(0)
                            .put("ok".getBytes()).array());
                    byte[] data = new byte[(int) file.getLong("fileLength")];
                    for (int got = 0; got < data.length; ) {
                        in.readFully(header.array());
                        assertEquals(2, header.getInt(4));
                        in.readFully(data, got, header.getInt(12));
                        got += header.getInt(12);
                    }
                    arrived.put(file.getString("dirPath") + file.getString("fileName"), data);
                }
            } catch (Exception e) {
                // the phone closed the upload
            }
        }).start();
    }

    static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static View fragmentView(android.support.v4.app.FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
