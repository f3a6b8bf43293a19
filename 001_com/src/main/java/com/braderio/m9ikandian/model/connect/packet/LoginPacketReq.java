package com.braderio.m9ikandian.model.connect.packet;

import android.os.Build;

import com.braderio.m9ikandian.base.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录（100）：连上后发给电视端，电视端回复它的信息（ClientConnectPacket）
 */
public class LoginPacketReq extends BasePacket {
    public boolean mIsPlaying;
    public String tvDeviceId;
    public int ctrlType;
    public int mTvVersion;
    public String channelType;
    public String channelNumber;
    public boolean canRecord;
    public boolean canScreenShot;
    public boolean canScreenRecording;
    public boolean canScreenProjection;
    public String rootPath;
    public String screenshotsPath;
    public int httpPort;
    public String packageName;
    public boolean isFirstInstall;

    public LoginPacketReq() {
        super(ApiConstants.API_CONNECT);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("deviceId", ApiConstants.getDeviceId());
            dataObj.put("deviceName", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            mIsPlaying = result.optBoolean("isPlayActivity");
            tvDeviceId = result.optString("tvDeviceId");
            ctrlType = result.optInt("ctrlType");
            mTvVersion = result.optInt("versionCode");
            channelType = result.optString("channelType");
            channelNumber = result.optString("channelNumber");
            canRecord = result.optBoolean("canRecord");
            canScreenShot = result.optBoolean("canScreenShot");
            canScreenRecording = result.optBoolean("canScreenRecording");
            canScreenProjection = result.optBoolean("canScreenProjection");
            rootPath = result.optString("rootPath");
            screenshotsPath = result.optString("screenshotsPath");
            httpPort = result.optInt("httpPort");
            packageName = result.optString("packageName");
            isFirstInstall = result.optBoolean("isFirstInstall");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
