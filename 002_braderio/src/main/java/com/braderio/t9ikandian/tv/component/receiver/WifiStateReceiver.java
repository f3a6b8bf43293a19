/*
 * When a connectivity change finds the network connected, reads the Wi-Fi name and IP address, has
 * the hosting ServerService broadcast its info, and then sends an action_change_wifiinfo broadcast
 * carrying both values. The Wi-Fi state and network state actions lead to no further work.
 */
package com.braderio.t9ikandian.tv.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.util.NetworkUtils;

public class WifiStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 这个监听wifi的变化
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }

        // 监听wifi连接状态
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
        }

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 监听网络连接的变化
            if (NetworkUtils.isNetworkConnected(context)) {
                String ssid = NetworkUtils.getWifiName(context);
                String ip = NetworkUtils.getIpAddress(context);

                // The receiver must be registered with a ServerService as its context; any other
                // context fails this cast.
                ServerService serverService = (ServerService) context;
                serverService.broadcastInfo();

                Intent intentwifi = new Intent();
                intentwifi.setAction("action_change_wifiinfo");
                intentwifi.putExtra("intent_wifi_name", ssid);
                intentwifi.putExtra("intent_wifi_ipaddress", ip);
                context.sendBroadcast(intentwifi);
            }
        }
    }
}
