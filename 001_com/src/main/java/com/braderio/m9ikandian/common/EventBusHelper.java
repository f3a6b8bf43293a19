package com.braderio.m9ikandian.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用内事件：登记的订阅者
 */
public class EventBusHelper {
    private static final EventBusHelper instance = new EventBusHelper();
    private final List<EventCallback> callbacks = new CopyOnWriteArrayList<>();

    public static EventBusHelper getInstance() {
        return instance;
    }

    public void register(EventCallback callback) {
        callbacks.add(callback);
    }

    public void unregister(EventCallback callback) {
        callbacks.remove(callback);
    }
}
