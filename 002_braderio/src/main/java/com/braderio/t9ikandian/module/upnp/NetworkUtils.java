/*
 * Reads the device's Wi-Fi IPv4 address as dotted-decimal text: getLocalIpAddress takes the packed
 * int from WifiManager and passes it to ipToString.
 */
package com.braderio.t9ikandian.module.upnp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
	public static final String TAG = NetworkUtils.class.getSimpleName();

	public static String ipToString(int ip) {
		final StringBuilder res = new StringBuilder();
		res.append(ip & 0xFF).append(".");
		res.append(ip >> 8 & 0xFF).append(".");
		res.append(ip >> 16 & 0xFF).append(".");
		return res.append(ip >> 24 & 0xFF).toString();
	}
	public static String getLocalIpAddress(Context context) {
		String hostIp = null;
		try {
			//获取wifi服务
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			int ipAddress = wifiInfo.getIpAddress();
			hostIp = ipToString(ipAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hostIp;
	}
}
