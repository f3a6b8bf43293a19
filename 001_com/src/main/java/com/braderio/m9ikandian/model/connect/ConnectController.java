package com.braderio.m9ikandian.model.connect;

import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 连接状态的监听者
 */
public class ConnectController {
    private static final ConnectController instance = new ConnectController();
    private final List<ConnectStateListener> stateListeners = new CopyOnWriteArrayList<>();

    public static ConnectController getInstance() {
        return instance;
    }

    public void addStateListener(ConnectStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(ConnectStateListener listener) {
        stateListeners.remove(listener);
    }
}
