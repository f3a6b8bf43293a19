/*
 * Returns traffic statistics as JSON depending on flowType. Type 1 calls
 * TrafficStatsManager.measureRate with the isFirst flag, and types 2 and 3 call buildTrafficReport
 * with the type itself. The packet's upload and download rates, week and total flow, and its
 * per-app list are copied into the response. Each app entry also carries a cache path for an icon
 * named by package and version code. A missing, unknown or non-numeric flowType, a null packet, or
 * any exception gives the error response.
 */
package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.util.AppUtils;
import com.braderio.t9ikandian.tv.common.manager.TrafficStatsManager;
import com.braderio.t9ikandian.tv.entity.AppTrafficInfo;
import com.braderio.t9ikandian.tv.network.packet.FlowMonitorPacket;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowMonitorResponse extends BaseHttpHandler {


    private Context context;
    private String cacheDir;
    public FlowMonitorResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
        this.context = context;
        cacheDir = StoragePaths.getCacheDir(context);
    }

    @Override
    public NanoHTTPD.Response serve() {

        try {
            Map<String, String> param = session.getParms();
            String flowType = param.get("flowType");
            String firstStr = param.get("isFirst");
            FlowMonitorPacket packet = null;
            JSONObject dataObj = new JSONObject();

            // An absent or empty isFirst counts as 0. A non-numeric value throws
            // NumberFormatException and ends in the error response via the catch.
            int isFirst = TextUtils.isEmpty(firstStr)?0:Integer.valueOf(firstStr);

            if (!TextUtils.isEmpty(flowType)) {
                int type = Integer.valueOf(flowType);
                if (type == 1) {// 实时网速
                    packet = TrafficStatsManager.getInstance(context).measureRate(context, isFirst);
                } else if (type == 2 || type == 3) {//周统计 总流量
                    packet = TrafficStatsManager.getInstance(context).buildTrafficReport(context, type);
                }
            }

            if(packet!=null){
                dataObj.put("uploadRate",packet.uploadRate);
                dataObj.put("downloadRate",packet.downloadRate);
                dataObj.put("weekFlow",packet.weekFlow);
                dataObj.put("totalFlow",packet.totalFlow);

                    JSONArray trafficArr = new JSONArray();
                    for(int i =0;i<packet.trafficList.size();i++){
                        JSONObject trafficObj = new JSONObject();
                        AppTrafficInfo info = packet.trafficList.get(i);
                        trafficObj.put("appName",info.getAppName());
                        trafficObj.put("packageName",info.getPackageName());
                        trafficObj.put("total",info.getTotal());
                        trafficObj.put("diff",info.getDiff());
                        // An app that is no longer installed gives null package info and version
                        // code 0. Its path then ends in _0.png, e.g. cacheDir +
                        // com.example.app_0.png. The value is a local file path on the device, not
                        // an HTTP URL like the one FlowListResponse builds.
                        PackageInfo packageInfo = AppUtils.getPackageInfo(context,info.getPackageName());
                        int verCode = packageInfo==null?0:packageInfo.versionCode;
                        trafficObj.put("iconPath",StoragePaths.getCacheDir(context) + info.getPackageName() +"_"+verCode+ ".png");
                        trafficArr.put(trafficObj);
                    }
                    dataObj.put("trafficList",trafficArr);
                return textResponse(dataObj.toString());
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorResponse();
    }

}
