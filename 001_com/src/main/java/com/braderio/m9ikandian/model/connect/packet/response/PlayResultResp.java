package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端播放的结果（13）
 */
public class PlayResultResp extends BasePacket {
    private String appId;
    private String packageName;
    private String appName;
    private String videoType;
    private String id;
    private boolean mute;

    public PlayResultResp() {
        super(13);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getId() {
        return id;
    }

    public boolean isMute() {
        return mute;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            appId = result.optString("appId");
            packageName = result.optString("packageName");
            appName = result.optString("appName");
            videoType = result.optString("videoType");
            id = result.optString("id");
            mute = result.optBoolean("isMute");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
