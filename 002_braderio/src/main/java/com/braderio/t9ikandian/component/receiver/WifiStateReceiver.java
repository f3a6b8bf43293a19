/*
 * Logs Wi-Fi on/off changes. On network state changes, it shows a toast on the main thread when
 * the Wi-Fi link drops, or when it comes back with no phone client connected. When connectivity
 * changes and Wi-Fi is connected, it asks the ServerService context to broadcast its info and
 * re-sends the SSID and IP as an action_change_wifiinfo broadcast. The three action checks are
 * separate ifs rather than a chain.
 */
package com.braderio.t9ikandian.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.braderio.t9ikandian.application.TvServiceApp;
import com.braderio.t9ikandian.utils.NetworkInfoUtils;
import com.braderio.t9ikandian.common.Logger;
import com.braderio.t9ikandian.component.service.ServerService;
import com.braderio.t9ikandian.component.service.client.ClientManager;

/**
 * wifi状态改变广播监听器
 */

public class WifiStateReceiver extends BroadcastReceiver {
    /**
     * Bound to the application's main Looper, so the toasts posted below run on the UI thread
     * whichever thread delivers the broadcast.
     */
    Handler mainHandler = new Handler(TvServiceApp.instance.getMainLooper());

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The tag is the receiving context's class name, not this receiver's.
        String logTag = context.getClass().getSimpleName();
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Logger.debug(logTag, "=======================");
            // Only the disabling and enabled states are logged; other states pass silently.
            if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                Logger.debug(logTag, "wifi关闭");
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                Logger.debug(logTag, "wifi开启");
            }
        }
        //监听网络状态发生改变时的广播
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            Logger.debug(logTag, "---------------------");
            Logger.debug(logTag, "网络状态改变");
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                Logger.debug(logTag, "wifi网络连接断开");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TvServiceApp.instance, "9i看点网络连接异常", 0).show();
                    }
                });
            } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                Logger.debug(logTag, "wifi重新连接");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The client count is read when the runnable runs, not when the broadcast
                        // arrived.
                        int clientSize = ClientManager.getInstance().getClientCount();
                        if (clientSize == 0) {
                            Toast.makeText(TvServiceApp.instance, "未连接手机9i看点", 0).show();
                        }
                    }
                });

            }
        }

        //wifi连接上时
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.e(logTag, "CONNECTIVITY_ACTION:" + NetworkInfoUtils.isWifiConnected(context));
            if (NetworkInfoUtils.isWifiConnected(context) == true) {
                String ssid = NetworkInfoUtils.getWifiName(context);
                String wifi_ip = NetworkInfoUtils.getIpAddress(context);
                Logger.debug(logTag, "wifi网络已连接" + ssid + " / " + wifi_ip);

                // The cast requires the receiver to be registered from a ServerService; any other
                // context throws ClassCastException here.
                ServerService serverService = (ServerService) context;
                serverService.broadcastInfo();

                //广播wifi信息变化
                Intent wifi_change_intent = new Intent();
                wifi_change_intent.setAction("action_change_wifiinfo");
                wifi_change_intent.putExtra("intent_wifi_name", ssid);
                wifi_change_intent.putExtra("intent_wifi_ipaddress", wifi_ip);
                context.sendBroadcast(wifi_change_intent);
            }
        }
    }
}
