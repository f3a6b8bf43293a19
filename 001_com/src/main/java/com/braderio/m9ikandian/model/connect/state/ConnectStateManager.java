package com.braderio.m9ikandian.model.connect.state;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 盒子状态的监听者
 */
public class ConnectStateManager {
    private static final ConnectStateManager instance = new ConnectStateManager();
    private final List<ConnectListener> listeners = new CopyOnWriteArrayList<>();

    public static ConnectStateManager getInstance() {
        return instance;
    }

    public void addListener(ConnectListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectListener listener) {
        listeners.remove(listener);
    }
}
