package com.braderio.m9ikandian.component.service;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class LiveReservationTest extends PushTestBase {
    static final String LOGIN = "{\"msg\":\"connect success\",\"resultCode\":1,\"versionCode\":1,\"isPlayActivity\":false,"
            + "\"httpPort\":36399,\"ctrlType\":3,\"tvDeviceId\":\"tv-1\",\"packageName\":\"com.braderio.t9ikandian\"}";

    @Test
    public void liveReservationSendsPacketToConnectedTv() throws Exception {
        // the test plays the TV on 127.0.0.1
        try (ServerSocket tv = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            startApp();
            ConnectManager.getInstance().connect("127.0.0.1", tv.getLocalPort(), ApiConstants.API_CONNECT);
            tv.setSoTimeout(5000);
            Socket phone = tv.accept();
            phone.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(phone.getInputStream());
            assertEquals(100, read(in)[0]);
            byte[] login = LOGIN.getBytes(StandardCharsets.UTF_8);
            phone.getOutputStream().write(ByteBuffer.allocate(16 + login.length).putInt(1).putInt(100)
                    .putInt(16 + login.length).putInt(login.length).put(login).array());
            waitFor(() -> AppConfig.isConnected);

            push("{\"type\":\"system\",\"name\":\"国安 vs 申花\",\"channelName\":\"CCTV-5\",\"url\":\""
                    + base + "/live?id=3&selectchannel=zhibotai\"}");
            assertEquals(PlayLiveDetailActivity.class.getName(), tap(notified(1).get(0)).getComponent().getClassName());
            Object[] packet;
            do {
                packet = read(in);
            } while ((int) packet[0] != 95);
            JSONObject reserved = new JSONObject((String) packet[1]);
            assertEquals("国安 vs 申花", reserved.getString("title"));
            assertEquals("CCTV-5", reserved.getString("channelName"));
        } finally {
            ConnectManager.getInstance().disconnect();
        }
    }

    /** The phone's next packet: {control type, JSON}. */
    private static Object[] read(DataInputStream in) throws Exception {
        byte[] header = new byte[16];
        in.readFully(header);
        byte[] data = new byte[ByteBuffer.wrap(header).getInt(12)];
        in.readFully(data);
        return new Object[]{ByteBuffer.wrap(header).getInt(4), new String(data, StandardCharsets.UTF_8)};
    }
}
