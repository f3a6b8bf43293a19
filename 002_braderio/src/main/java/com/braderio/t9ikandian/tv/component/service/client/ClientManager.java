package com.braderio.t9ikandian.tv.component.service.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 已连接的手机客户端，按客户端的键（地址）保存，保持连接顺序
 */
public class ClientManager {

    private LinkedHashMap<String, Object> clients = new LinkedHashMap<>();

    private static ClientManager instance;

    public static ClientManager getInstance() {
        if (instance == null) {
            instance = new ClientManager();
        }
        return instance;
    }

    public int getConnectedCount() {
        return clients.size();
    }

    /**
     * 已连接手机的标识，按连接顺序
     */
    public ArrayList<String> getDeviceIds() {
        return new ArrayList<>(clients.keySet());
    }

    /**
     * 连接状态: 有手机连接时为 1，否则为 0
     */
    public int getConnectionState() {
        return clients.isEmpty() ? 0 : 1;
    }
}
