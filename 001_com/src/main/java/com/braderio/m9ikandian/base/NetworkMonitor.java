package com.braderio.m9ikandian.base;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import com.braderio.m9ikandian.base.event.EventBus2;
import com.braderio.m9ikandian.common.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络与横竖屏的监听：网络变化经 EventBus2 发出状态（3 WiFi，4 移动网络，5 无网络），
 * 横竖屏切换告诉各 ScreenChangeListener
 */
public class NetworkMonitor {
    private static NetworkMonitor instance;
    private final Context context;
    private final List<ScreenChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    public interface ScreenChangeListener {
        void onScreenLandscape();

        void onScreenPortrait();
    }

    private NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    public void addListener(ScreenChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScreenChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 开始监听（只一次）
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = !NetworkUtils.isConnected(c) ? 5 : NetworkUtils.isWifi(c) ? 3 : 4;
                EventBus2.getInstance().post(state);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        context.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                for (ScreenChangeListener listener : listeners) {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        listener.onScreenLandscape();
                    } else {
                        listener.onScreenPortrait();
                    }
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }
}
