package com.braderio.m9ikandian.module.film;

import android.content.Context;
import android.os.Looper;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV as a test plays it on 127.0.0.1: a command socket that reads the phone's packets, and the TV's
 * packets written as its BaseDealPacket does (16-byte big-endian header + JSON).
 */
public class TvPeer implements Closeable {
    private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    private volatile Socket socket;
    private final BlockingQueue<Object[]> fromPhone = new LinkedBlockingQueue<>();

    public TvPeer() throws IOException {
        new Thread(() -> {
            try {
                socket = server.accept();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[16];
                while (true) {
                    in.readFully(header);
                    byte[] data = new byte[ByteBuffer.wrap(header).getInt(12)];
                    in.readFully(data);
                    fromPhone.add(new Object[]{ByteBuffer.wrap(header).getInt(4), new String(data, StandardCharsets.UTF_8)});
                }
            } catch (IOException e) {
                // the test is over
            }
        }).start();
    }

    /** The phone connects to this TV (box 127.0.0.1), which answers its login with its HTTP port. */
    public void connect(Context app, int httpPort) throws Exception {
        DevInfo box = new DevInfo();
        box.setIp("127.0.0.1");
        BoxManager.currentBox = box;
        ConnectManager.getInstance(app).connect("127.0.0.1", server.getLocalPort(), ApiConstants.API_CONNECT);
        expect(100);
        send(100, "{\"msg\":\"connect success\",\"resultCode\":1,\"versionCode\":1,\"httpPort\":" + httpPort
                + ",\"ctrlType\":3,\"tvDeviceId\":\"tv-1\"}");
        waitFor(() -> AppConfig.isConnected);
    }

    /** The next packet of this control type from the phone (others are passed over). */
    public JSONObject expect(int type) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            Object[] p = fromPhone.poll(20, TimeUnit.MILLISECONDS);
            if (p != null && (int) p[0] == type) return new JSONObject((String) p[1]);
        }
        fail("the TV got no packet " + type);
        return null;
    }

    public void send(int type, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        socket.getOutputStream().write(ByteBuffer.allocate(16 + data.length).putInt(1).putInt(type)
                .putInt(16 + data.length).putInt(data.length).put(data).array());
    }

    @Override
    public void close() throws IOException {
        ConnectManager.getInstance().disconnect();
        server.close();
        idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            Thread.sleep(20);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
