/*
 * Starts the local mini HTTP server on ServerService.port, moving to the next port whenever start
 * fails, and tells every connected client once it is up. startServer and isRunning share the one
 * server field. The port that finally works is left in the static ServerService.port, so other
 * code that builds URLs with it sees the same value.
 */
package com.braderio.t9ikandian.tv.common.manager;

import android.content.Context;

import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.HttpMiniServer;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.network.packet.MiHttpServerPacket;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpMiniServerManager {

    private Context context;

    private HttpMiniServer server;

    /**
     * The first context passed to getInstance is kept for the life of the singleton; contexts
     * passed later are ignored.
     */
    private static HttpMiniServerManager instance;

    public HttpMiniServerManager(Context context) {
        this.context = context;
    }

    public static HttpMiniServerManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpMiniServerManager(context);
        }
        return instance;
    }

    /**
     * 启动httpService，端口被占用时换下一个端口重试
     */
    public synchronized void startServer() {
        // Does nothing while a live server exists, so repeated calls do not restart it.
        if (server == null || !server.isAlive()) {
            int i = 0;
            boolean startSuccess = false;
            while (!startSuccess) {
                try {
                    server = new HttpMiniServer(context, ServerService.port);
                    server.start();
                    startSuccess = true;
                    // Only after start succeeds is each connected client sent a packet carrying
                    // the server's alive state.
                    HashMap<String, ClientSocketHandler> handleMap = ClientManager.getInstance().getClients();
                    MiHttpServerPacket serverPacket = new MiHttpServerPacket();
                    serverPacket.setAlive(server.isAlive());
                    Iterator<Map.Entry<String, ClientSocketHandler>> iterator = handleMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        iterator.next().getValue().sendResponse("start mini httpService success", 1, 59, serverPacket);
                    }
                    break;
                } catch (IOException e) {
                    // Each IOException moves on to the next port, and the loop stops after the
                    // fourth failure. Starting at port P, the tries are P, P+1, P+2 and P+3, and
                    // the port is left at P+4 if all of them fail.
                    ServerService.port++;
                    i++;
                    e.printStackTrace();
                    if (i > 3) {
                        break;
                    }
                }
            }

        }
    }

    /**
     * 是否启动
     */
    public boolean isRunning() {
        return server != null && server.isAlive();
    }
}
