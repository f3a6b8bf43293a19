package com.braderio.t9ikandian.tv;

import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Phones connect, get the TV's ClientConnectPacket and their commands are dispatched. */
@RunWith(RobolectricTestRunner.class)
public class ClientConnectTest {

    @Test
    public void twoPhonesConnectAndBothGetTheConnectPacket() throws Exception {
        TvServer server = new TvServer();
        try (Socket phone1 = server.connect(); Socket phone2 = server.connect()) {
            phone1.getOutputStream().write(TvServer.packet(100, "{}"));
            phone2.getOutputStream().write(TvServer.packet(100, "{}"));
            for (Socket phone : new Socket[]{phone1, phone2}) {
                JSONObject reply = TvServer.read(phone);
                assertEquals(100, reply.getInt("_type"));
                assertEquals(TvAppInfo.mVersionCode, reply.getInt("_version"));
                assertEquals(16 + reply.getInt("_infoLen"), reply.getInt("_packetLen"));
                assertEquals(ServerService.port, reply.getInt("httpPort"));
                assertEquals(TvAppInfo.mVersionCode, reply.getInt("versionCode"));
                assertEquals(TvAppInfo.mCtrlType, reply.getInt("ctrlType"));
                assertEquals(TvAppInfo.mDevId, reply.getString("tvDeviceId"));
                assertEquals("com.braderio.t9ikandian", reply.getString("packageName"));
                // a phone takes pushed media only from a TV (version 105 on) that says it can
                assertTrue(reply.getBoolean("canScreenProjection"));
            }
            assertNotNull(ClientManager.getInstance().getClient("127.0.0.1"));
        }
    }

    @Test
    public void commandsAreDispatchedByControlType() throws Exception {
        TvServer server = new TvServer();
        try (Socket phone = server.connect()) {
            // an unknown command is dropped, the connection stays and the next command is answered
            phone.getOutputStream().write(TvServer.packet(9999, "{\"a\":1}"));
            phone.getOutputStream().write(TvServer.packet(77, "{}"));
            JSONObject reply = TvServer.read(phone);
            assertEquals(77, reply.getInt("_type"));
            assertEquals(1, reply.getInt("resultCode"));
            assertTrue(phone.isConnected());
        }
        // a phone that hangs up leaves the client list
        for (long end = System.currentTimeMillis() + 30000; ClientManager.getInstance().getClient("127.0.0.1") != null; ) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
