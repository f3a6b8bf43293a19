/*
 * Reports which installed apps used network traffic during a one-second window. It takes two
 * snapshots of TrafficStatsManager's per-app totals around a sleep, matches them by package name
 * and keeps only apps whose total grew. For each such app, it writes the icon as PNG into the
 * cache directory. It returns a URL for that icon under /icon/ on this device's IP and
 * ServerService.port, a route that MiniResponseFactory maps to AppIconResponse. The request thread
 * blocks for at least one second per call.
 */
package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.util.NetworkUtils;
import com.braderio.t9ikandian.util.AppUtils;
import com.braderio.t9ikandian.tv.common.manager.TrafficStatsManager;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.entity.AppTrafficInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 流量汇报数据格式json
 */

public class FlowListResponse extends BaseHttpHandler{


    public FlowListResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    protected NanoHTTPD.Response serve() {

        List<AppTrafficInfo> preTraffics = TrafficStatsManager.getInstalledTraffic(context);
        // The one-second gap makes the difference between snapshots a per-second figure. For
        // example, totals of 5000 then 7048 give flowSize 2048.
        SystemClock.sleep(1000);
        List<AppTrafficInfo> newTraffics = TrafficStatsManager.getInstalledTraffic(context);
        String hostIP = "";
        // The host in the icon URL is the Wi-Fi address when Wi-Fi is connected, otherwise the
        // result of the general interface lookup.
        if(NetworkUtils.isWifiConnected(context)){
            hostIP = NetworkUtils.getWifiIpAddress(context);
        }else {
            hostIP = NetworkUtils.getIpAddress();
        }

        try {
            JSONObject dataObj = new JSONObject();
            JSONArray flowArr = new JSONArray();
            for(int i =0;i<newTraffics.size();i++){
                AppTrafficInfo info = newTraffics.get(i);
                AppTrafficInfo preInfo = findByPackage(preTraffics, info.getPackageName());
                // An app absent from the first snapshot counts as 0 and is left out, as is any app
                // whose total stayed the same or fell.
                long diff = preInfo == null ? 0 : info.getTotal()-preInfo.getTotal();
                if(diff>0){

                    JSONObject obj = new JSONObject();
                    obj.put("appName",info.getAppName());
                    obj.put("packageName",info.getPackageName());
                    obj.put("flowSize",diff);
                    // The URL names the icon without an extension, as package plus _flow. The file
                    // written to disk is that name plus .png.
                    String newIcon = info.getPackageName() + "_flow";
                    String savePath = StoragePaths.getCacheDir(context) + info.getPackageName()  + "_flow.png";
                    AppUtils.saveIcon(info.getIcon(), savePath);
                    obj.put("appIcon","http://"+hostIP+":"+ ServerService.port +"/icon/"+newIcon);
                    flowArr.put(obj);
                }

            }
            dataObj.put("data",flowArr);
            Log.d("FlowListResponse ","data = "+flowArr);
            return textResponse(dataObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorResponse();
    }

    /**
     * Linear search returning the first entry whose non-null package name equals packageName, or
     * null when none matches.
     */
    private static AppTrafficInfo findByPackage(List<AppTrafficInfo> list, String packageName) {
        for (AppTrafficInfo item : list) {
            if (item.getPackageName() != null && item.getPackageName().equals(packageName)) {
                return item;
            }
        }
        return null;
    }

}
