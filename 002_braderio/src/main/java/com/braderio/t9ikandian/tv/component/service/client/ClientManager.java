package com.braderio.t9ikandian.tv.component.service.client;

import java.util.HashMap;
import java.util.LinkedHashMap;

import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;

/**
 * Process-wide table of connected client handlers, keyed by string and kept in insertion order.
 */
public class ClientManager {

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
    }

    /**
     * Returns the registry's own map, not a copy, so changes made through it alter the registry.
     */
    public HashMap<String, ClientSocketHandler> getClients() {
        return clients;
    }

    public void removeClient(String key) {
        clients.remove(key);
    }

    public int getConnectedCount() {
        return clients.size();
    }
}
