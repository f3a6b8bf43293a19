package com.braderio.m9ikandian.base.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用内的事件分发（网络状态）
 */
public class EventBus2 {
    private static final EventBus2 instance = new EventBus2();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus2 getInstance() {
        return instance;
    }

    public void register(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(Object state) {
        for (EventListener listener : listeners) {
            listener.onStateChange(state);
        }
    }
}
