package com.braderio.t9ikandian.tv.component.service;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The TV's upload port (32237) stores each file a phone sends, in the disk folder its info packet names, once the
 * notify packet has answered the info packet.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadServerTest {
    @Rule
    public TemporaryFolder disk = new TemporaryFolder();

    @Test
    public void storesTheFilesAPhoneSends() throws Exception {
        FileUploadServer.startServer();
        byte[] content = new byte[3000];
        Arrays.fill(content, (byte) 7);
        String dir = disk.getRoot() + "/9ikandian/";
        try (Socket phone = new Socket("127.0.0.1", FileUploadServer.PORT)) {
            OutputStream out = phone.getOutputStream();
            DataInputStream in = new DataInputStream(phone.getInputStream());
            send(out, 0, 1, ("{\"fileName\":\"a.txt\",\"fileLength\":3000,\"dirPath\":\"" + dir + "\"}").getBytes(StandardCharsets.UTF_8));
            ByteBuffer notify = ByteBuffer.allocate(24);
            in.readFully(notify.array());
            assertEquals(10086, notify.getInt(4));
            in.readFully(new byte[notify.getInt(12)]);
            send(out, 0, 2, Arrays.copyOfRange(content, 0, 2000));
            send(out, 0, 2, Arrays.copyOfRange(content, 2000, 3000));
            send(out, 1, 1, ("{\"fileName\":\"empty.txt\",\"fileLength\":0,\"dirPath\":\"" + dir + "\"}").getBytes(StandardCharsets.UTF_8));
            in.readFully(notify.array());
            assertEquals(1, notify.getInt(0));
        }
        File stored = new File(dir, "a.txt");
        for (long end = System.currentTimeMillis() + 5000; stored.length() < 3000 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
        assertEquals(0, new File(dir, "empty.txt").length());
    }

    /** A packet as the phone's FileUploadSocket writes it: 24-byte header (id, type, file length, body length, packet length, 0). */
    static void send(OutputStream out, int id, int type, byte[] body) throws Exception {
        out.write(ByteBuffer.allocate(24 + body.length).putInt(id).putInt(type).putInt(0).putInt(body.length)
                .putInt(24 + body.length).putInt(0).put(body).array());
        out.flush();
    }
}
