/*
 * Keeps one process-wide list of connection-status listeners and delivers each notification to
 * them asynchronously through a Handler. Listeners register and unregister under a lock on the
 * list. notifyListeners posts one callback per listener, so each callback runs later on the
 * Handler's thread rather than inside the caller.
 */
package com.braderio.t9ikandian.tv.component.service;

import android.os.Handler;

import com.braderio.t9ikandian.tv.Logger;

import java.util.ArrayList;
import java.util.List;

public class ConnStatusObservable {
    private final String tag = "ConnStatusObsble";
    private static ConnStatusObservable instance = null;
    /**
     * The Handler is created in the constructor, so it binds to the looper of whichever thread
     * first calls getInstance or init. That first call must therefore come from a thread with a
     * Looper, and every listener callback then runs on that thread.
     */
    private Handler handler = new Handler();
    private ConnStatusObservable() {
    }

    public static ConnStatusObservable getInstance() {
        if (instance == null) {
            instance = new ConnStatusObservable();
        }
        return instance;
    }
    
    public static void init(){
    	if(instance == null){
    		instance = new ConnStatusObservable();
    	}
    }

    private final List<ConnStatusListener> listeners = new ArrayList<ConnStatusListener>();

    public void registerListener(ConnStatusListener listener) {
        if (listener == null) {
            Logger.e(tag,"IllegalArgumentException: register null");
            return;
        }
        // Duplicates are detected with equals, so the same listener is stored at most once and a
        // repeat registration is only logged.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            } else {
                Logger.i(tag,"IConnStatusListener is already registered.");
            }
        }
    }

    // 通过 handler 异步通知每个监听者
    public void notifyListeners(final Object data) {
        // The lock is held only while posting. Because delivery is deferred, a listener removed
        // after this loop still receives the callback already queued for it.
        synchronized (listeners) {
            for (ConnStatusListener l : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onStatusChanged(data);
                    }
                });
            }
        }
    }

    public void unregisterListener(ConnStatusListener listener) {
        if (listener == null) {
            Logger.e(tag,"IllegalArgumentException: unRegister null");
            return;
        }
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            } else {
                Logger.i(tag,"IConnStatusListener is already unRegistered.");
            }
        }
    }

}
