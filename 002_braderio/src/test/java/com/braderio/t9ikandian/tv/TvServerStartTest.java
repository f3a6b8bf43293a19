package com.braderio.t9ikandian.tv;

import android.app.Application;
import android.content.Intent;

import com.braderio.t9ikandian.tv.component.service.ServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After the app's start the command socket and the HTTP mini server listen. */
@RunWith(RobolectricTestRunner.class)
public class TvServerStartTest {

    @Test
    public void commandAndHttpPortsListenAfterAppStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent first = shadowOf(app).peekNextStartedService();
        assertEquals(ServerService.class.getName(), first.getComponent().getClassName());
        TvServer server = new TvServer();
        assertTrue(server.services.containsKey(
                "com.braderio.t9ikandian.tv.component.service.DownloadManagerService"));
        try (Socket socket = server.connect()) {
            assertTrue(socket.isConnected());
        }
        assertEquals(200, TvServer.get("/applist/")[0]);
    }
}
