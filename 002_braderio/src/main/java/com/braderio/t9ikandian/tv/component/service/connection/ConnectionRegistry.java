/*
 * Holds BoxConnection objects in one shared instance, keyed by strings such as those built by
 * join. Keys are kept in insertion order, along with the most recently registered key and an
 * optional list of pending keys.
 */
package com.braderio.t9ikandian.tv.component.service.connection;

import com.braderio.t9ikandian.tv.component.service.BoxConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ConnectionRegistry {

    private String currentKey;
    private LinkedHashMap<String, BoxConnection> connections;

    private static ConnectionRegistry instance;
    private ArrayList<String> pending;


    private ConnectionRegistry() {
        connections = new LinkedHashMap<>();
    }

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static ConnectionRegistry getInstance() {
        if (instance == null) {
            instance = new ConnectionRegistry();
        }
        return instance;
    }

    /**
     * Returns the live map itself, so changes made through it affect the registry.
     */
    public HashMap<String, BoxConnection> getConnections() {
        return connections;
    }

    /**
     * Registering an existing key replaces its connection and makes it current again.
     */
    public void register(String key, BoxConnection connection) {
        this.currentKey = key;
        connections.put(key, connection);
    }

    public BoxConnection get(String key) {
        return connections.get(key);
    }

    /**
     * currentKey is cleared only when the removed key is the current one; removing any other key
     * leaves it unchanged.
     */
    public void unregister(String key) {
        if (currentKey != null && currentKey.equals(key)) {
            currentKey = null;
        }
        connections.remove(key);
    }

    public int size() {
        return connections.size();
    }


    /**
     * Returns 1 when at least one connection is registered, else 0.
     */
    public int getState() {
        return size() > 0 ? 1 : 0;
    }

    public static String join(String ip, String packageName) {
        return ip + "," + packageName;
    }

    /**
     * The list is created on first add; duplicates are kept, and removePending removes only the
     * first match.
     */
    public void addPending(String key) {
        if (pending == null) {
            pending = new ArrayList<>();
        }
        pending.add(key);
    }

    public void removePending(String key) {
        if (pending != null) {
            pending.remove(key);
        }
    }

    /**
     * Returns null if addPending has never been called.
     */
    public ArrayList<String> getPending() {
        return pending;
    }
}
