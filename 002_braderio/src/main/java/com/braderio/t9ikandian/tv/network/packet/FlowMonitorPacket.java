package com.braderio.t9ikandian.tv.network.packet;

import android.content.Context;

import com.braderio.t9ikandian.tv.entity.AppTrafficInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网速和流量统计
 */
public class FlowMonitorPacket extends BaseDealPacket {
    public String uploadRate;
    public String downloadRate;
    public String weekFlow;
    public String totalFlow;
    public List<AppTrafficInfo> trafficList = new ArrayList<>();
    private Context context;

    public FlowMonitorPacket(Context context) {
        this.context = context;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("uploadRate", uploadRate);
            jsonObject.put("downloadRate", downloadRate);
            jsonObject.put("weekFlow", weekFlow);
            jsonObject.put("totalFlow", totalFlow);
            JSONArray array = new JSONArray();
            for (AppTrafficInfo info : trafficList) {
                array.put(new JSONObject().put("appName", info.getAppName()).put("packageName", info.getPackageName())
                        .put("total", info.getTotal()).put("diff", info.getDiff()));
            }
            jsonObject.put("trafficList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        preDecode(versionCode, controlType, data);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }
}
