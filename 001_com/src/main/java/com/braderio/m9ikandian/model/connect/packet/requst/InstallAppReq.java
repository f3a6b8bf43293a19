package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 让电视端下载并安装应用：控制类型 32 为安装（更新）桌面应用，电视端以下载进度（15）与安装结果（11）回复
 */
public class InstallAppReq extends BasePacket {
    public String packageName;
    public String appName;
    public int versionCode;
    public String downloadUrl;

    public InstallAppReq(int ctrlType) {
        super(ctrlType);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("packageName", packageName);
            dataObj.put("appName", appName);
            dataObj.put("versionCode", versionCode);
            dataObj.put("downloadUrl", downloadUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }
}
