package com.braderio.m9ikandian.model.connect.state;

import android.os.Handler;
import android.os.Looper;

import com.braderio.m9ikandian.model.connect.event.ConnectListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 连接状态：1 连上，2 正在连接，3 未连上或已断开（0 还没有）。状态变化时在主线程告诉各个 ConnectListener
 */
public class ConnectStateManager {
    private static ConnectStateManager instance;
    private final List<ConnectListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile int state;

    public static synchronized ConnectStateManager getInstance() {
        if (instance == null) {
            instance = new ConnectStateManager();
        }
        return instance;
    }

    public void addListener(ConnectListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectListener listener) {
        listeners.remove(listener);
    }

    public void setState(int state) {
        this.state = state;
        refresh();
    }

    /**
     * 再告诉各个监听者当前的状态
     */
    public void refresh() {
        final int current = state;
        if (current == 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectListener listener : listeners) {
                    listener.onEvent(current);
                }
            }
        });
    }

    /**
     * 回到还没有状态
     */
    public void reset() {
        state = 0;
    }
}
