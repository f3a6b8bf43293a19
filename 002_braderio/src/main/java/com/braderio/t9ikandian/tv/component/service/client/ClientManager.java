/*
 * Tracks connected phone clients by key in a single shared, insertion-ordered map, reached through
 * getInstance(). Each put or remove posts a sticky ConnectStatusEvent carrying the new client
 * count, so the title bars of open pages, and of pages that register later, see the current
 * number. The query methods all read the same map, so their answers change together as phones
 * connect and disconnect.
 */
package com.braderio.t9ikandian.tv.component.service.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import com.braderio.t9ikandian.base.eventbus.ConnectStatusEvent;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;

import org.greenrobot.eventbus.EventBus;

public class ClientManager {

    /**
     * A LinkedHashMap keeps first-insertion order, and putting an existing key again replaces its
     * handler without moving it, so getDeviceIds stays in first-connect order.
     */
    private LinkedHashMap<String, ClientSocketHandler> clients;

    private static ClientManager instance;

    private ClientManager() {
        clients = new LinkedHashMap<>();
    }

    public static ClientManager getInstance() {
        if (instance == null) {
            instance = new ClientManager();
        }
        return instance;
    }

    public ClientSocketHandler getClient(String key) {
        return clients.get(key);
    }

    public void putClient(String key, ClientSocketHandler clientSocketHandler) {
        clients.put(key, clientSocketHandler);
        postConnectStatus();
    }

    /**
     * Returns the live map rather than a copy, so changes made through it skip postConnectStatus
     * and no event is posted.
     */
    public HashMap<String, ClientSocketHandler> getClients() {
        return clients;
    }

    public void removeClient(String key) {
        clients.remove(key);
        // Posts even when the key was absent; with clients a and b, removing c still posts a count
        // of 2.
        postConnectStatus();
    }

    public int getConnectedCount() {
        return clients.size();
    }

    /**
     * 已连接手机的标识（客户端的键），按连接顺序
     */
    public ArrayList<String> getDeviceIds() {
        return new ArrayList<>(clients.keySet());
    }

    /**
     * 连接状态: 有手机连接时为 1，否则为 0
     */
    public int getConnectionState() {
        // Three connected clients give 1, and an empty map gives 0.
        return clients.isEmpty() ? 0 : 1;
    }

    /**
     * 手机连上或断开时告诉各页面标题栏的连接状态（ConnectStatusEvent）；粘性事件，之后打开的页面注册时也收到最近的状态
     */
    private void postConnectStatus() {
        ConnectStatusEvent event = new ConnectStatusEvent();
        event.setConnectNumber(clients.size());
        EventBus.getDefault().postSticky(event);
    }
}
