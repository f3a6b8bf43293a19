package com.braderio.m9ikandian.common;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * 手机在 WiFi 下的地址
 */
public class NetworkUtils2 {

    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }
}
