package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装结果（11）和打开结果（26）
 */
public class RespInstall extends BaseDealPacket {
    private String id;
    private String packageName;
    private int versionCode;
    private String versionName;
    private String appName;
    private int type;
    private int status;

    public void cloneDwonloadInfo(DownloadInfo info, int status) {
        this.id = info.getAppId();
        this.packageName = info.getPackageName();
        this.versionCode = info.getVersionCode();
        this.versionName = info.getVersionName();
        this.appName = info.getAppName();
        this.type = info.getType();
        this.status = status;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("appId", id);
            jsonObject.put("packageName", packageName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);
            jsonObject.put("appName", appName);
            jsonObject.put("type", type);
            jsonObject.put("status", status);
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
