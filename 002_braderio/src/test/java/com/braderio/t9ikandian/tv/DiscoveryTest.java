package com.braderio.t9ikandian.tv;

import com.braderio.t9ikandian.tv.component.net.InfoBroadcaster;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TV broadcasts its device info where the phone's search listens (t9i.broadcast = 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Test
    public void phoneSearchHearsTheTvBroadcast() throws Exception {
        try (DatagramSocket search = new DatagramSocket(InfoBroadcaster.PORT, InetAddress.getByName("127.0.0.1"))) {
            search.setSoTimeout(100);
            TvServer server = new TvServer();
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            JSONObject info = null;
            for (int i = 0; info == null || info.getInt("serverPort") != server.service.socketPort; i++) {
                TvServer.idleMain();
                try {
                    search.receive(packet);
                    info = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                } catch (SocketTimeoutException e) {
                    if (i > 300) throw e;
                }
            }
            assertEquals("com.braderio.t9ikandian", info.getString("packageName"));
            assertTrue(info.has("ip") && info.has("mac") && info.has("tvName") && info.has("boxId"));
            assertEquals(105, info.getInt("versionCode")); // the manifest's
        }
    }
}
