package com.braderio.m9ikandian.model.connect;

import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.ComPacket;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.model.connect.packet.requst.UpnpPathReq;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The packet framing both ways: the TV's 16-byte big-endian header (version, type, packet length, data length) and UTF-8 JSON. */
public class PacketFramingTest extends ConnectTestBase {

    @Test
    public void sentPacketsCarryTheHeaderTheTvReads() throws Exception {
        UpnpPathReq req = new UpnpPathReq();
        req.upnpPath = "http://192.168.1.5:53254/电影.mp4";
        ByteBuffer bytes = ByteBuffer.wrap(req.encode());
        byte[] data = Arrays.copyOfRange(bytes.array(), 16, bytes.capacity());
        assertEquals(AppUtils.getVersionCode(activity), bytes.getInt(0));
        assertEquals(47, bytes.getInt(4));
        assertEquals(16 + data.length, bytes.getInt(8));
        assertEquals(data.length, bytes.getInt(12));
        assertEquals(req.upnpPath, new JSONObject(new String(data, StandardCharsets.UTF_8)).getString("upnpPath"));
    }

    @Test
    public void splitAndBackToBackPacketsAreReadWhole() throws Exception {
        final List<BasePacket> received = new ArrayList<>();
        ConnectManager.getInstance().addPacketListener(new PacketListener() {
            @Override
            public void onPacketReceived(BasePacket packet) {
                received.add(packet);
            }
        });
        reconnectLastBox();
        byte[] install = packet(11, "{\"packageName\":\"com.example.player\",\"appName\":\"播放器\",\"type\":1,\"status\":0}");
        OutputStream out = tvSocket.getOutputStream();
        for (int i = 0; i < install.length; i += 7) {
            out.write(install, i, Math.min(7, install.length - i));
            out.flush();
            Thread.sleep(5);
        }
        ByteBuffer two = ByteBuffer.allocate(200);
        two.put(packet(65, "{\"availMemory\":3221225472,\"memoryScore\":80}")).put(packet(999, "{}"));
        out.write(two.array(), 0, two.position());
        waitFor(() -> received.size() == 3);

        assertEquals("播放器", ((InstallResp) received.get(0)).appName);
        assertEquals(3221225472L, ((GetTvManagerLogReq) received.get(1)).availMemory);
        assertEquals(999, ((ComPacket) received.get(2)).getCtrlType());
    }

    private static byte[] packet(int ctrlType, String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(16 + data.length).putInt(1).putInt(ctrlType).putInt(16 + data.length).putInt(data.length).put(data).array();
    }
}
