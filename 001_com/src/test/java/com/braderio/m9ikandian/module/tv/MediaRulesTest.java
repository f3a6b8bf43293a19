package com.braderio.m9ikandian.module.tv;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.entity.StorageInfoEntity;
import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;
import com.braderio.m9ikandian.module.tv.entity.UpFileStatus;
import com.braderio.m9ikandian.module.tv.media.AudioFolderLoader;
import com.braderio.m9ikandian.module.tv.media.FileUploadSocket;
import com.braderio.m9ikandian.module.tv.media.ImageFolderLoader;
import com.braderio.m9ikandian.module.tv.media.VideoFolderLoader;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules the upload and push screens rest on: the upload's chunks and progress; the loaders' folders.
 */
public class MediaRulesTest extends PhoneWithTvTestBase {

    /** A 2.5 MiB file goes as 1 MiB chunks, each with its 24-byte header; progress ends at 100 % and finished. */
    @Test
    public void uploadSendsMegabyteChunksAndReportsProgress() throws Exception {
        File file = phoneMedia("video", "Movies/long.mp4", 2621440, 0, null, null);
        LocalFileEntity entity = new LocalFileEntity();
        entity._data = file.getPath();
        entity._display_name = file.getName();
        entity._size = String.valueOf(file.length());
        StorageInfoEntity disk = new StorageInfoEntity();
        disk.dirPath = "/mnt/usb/9ikandian/";
        List<String> chunks = Collections.synchronizedList(new ArrayList<>());
        ServerSocket tv = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket phone = tv.accept()) {
                DataInputStream in = new DataInputStream(phone.getInputStream());
                ByteBuffer header = ByteBuffer.allocate(24);
                in.readFully(header.array());
                in.readFully(new byte[header.getInt(12)]);
                phone.getOutputStream().write(ByteBuffer.allocate(24).putInt(0).putInt(10086).array());
                for (int got = 0; got < 2621440; got += header.getInt(12)) {
                    in.readFully(header.array());
                    in.readFully(new byte[header.getInt(12)]);
                    chunks.add(header.getInt(4) + " " + header.getInt(8) + " " + header.getInt(12) + " " + header.getInt(16));
                }
                in.read();
            } catch (Exception e) {
                // the phone closed the upload
            }
        }).start();
        List<UpFileStatus> reports = Collections.synchronizedList(new ArrayList<>());
        FileUploadSocket upload = new FileUploadSocket("127.0.0.1", tv.getLocalPort());
        upload.start();
        upload.setListener(reports::add);
        upload.startUpload(new ArrayList<>(Collections.singletonList(entity)), disk);
        waitFor(() -> !reports.isEmpty() && reports.get(reports.size() - 1).upStatus == FileUploadSocket.STATUS_FINISHED);
        upload.release();
        tv.close();
        assertEquals(Arrays.asList("2 2621440 1048576 1048600", "2 2621440 1048576 1048600", "2 2621440 524288 524312"), chunks);
        assertEquals(100, reports.get(reports.size() - 1).upFilePercent);
        assertEquals("long.mp4", reports.get(reports.size() - 1).upFileName);
    }

    /**
     * Photos group by folder with the camera's first, empty files and compressed copies left out; songs and videos
     * lead with all of them, and a song groups by its own folder whatever its title or singer.
     */
    @Test
    public void loadersGroupByFolder() throws Exception {
        phoneMedia("images", "Pictures/Shots/a.png", 10, 0, null, null);
        phoneMedia("images", "DCIM/Camera/b.jpg", 10, 0, null, null);
        phoneMedia("images", "DCIM/Camera/c.jpg", 0, 0, null, null);
        phoneMedia("images", "compressPic/d.jpg", 10, 0, null, null);
        phoneMedia("audio", "Music/Rock/e.mp3", 10, 1000, "Back in Black", "AC/DC");
        phoneMedia("audio", "Music/Pop/f.mp3", 10, 1000, "Song", "Band");
        phoneMedia("video", "Movies/g.mp4", 10, 1000, null, null);

        assertEquals(Arrays.asList("Camera 1", "Shots 1"), folders(ImageFolderLoader.loadImageFolders(app)));
        List<String> songs = folders(AudioFolderLoader.loadAudioFolders(app));
        assertEquals("全部音乐 2", songs.get(0));
        assertEquals(Arrays.asList("Pop 1", "Rock 1"), songs.subList(1, 3).stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertEquals(Arrays.asList("全部视频 1", "Movies 1"), folders(VideoFolderLoader.loadVideoFolders(app)));
    }

    static List<String> folders(List<UpnpRecyclerBean> beans) {
        List<String> names = new ArrayList<>();
        for (UpnpRecyclerBean bean : beans) names.add(bean.getFolderName() + " " + bean.getPathList().size());
        return names;
    }
}
