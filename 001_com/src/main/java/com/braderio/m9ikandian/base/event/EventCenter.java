package com.braderio.m9ikandian.base.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用内事件的分发（1：盒子改了名）
 */
public class EventCenter {
    private static EventCenter instance;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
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

    public void sendEvent(Object event) {
        for (EventListener listener : listeners) {
            listener.onStateChanged(event);
        }
    }
}
