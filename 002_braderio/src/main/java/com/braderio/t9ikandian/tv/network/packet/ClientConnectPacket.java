/*
 * Answers a phone's connect request with the TV's identity and state. The reply reports version
 * and HTTP port, whether the top activity is in the whitelist, the control type and device id from
 * TvAppInfo, and the package name. It is built only through dealEncode; dealDecode ignores
 * incoming data.
 */
package com.braderio.t9ikandian.tv.network.packet;

import android.content.Context;

import com.braderio.t9ikandian.tv.common.ActivityUtils;
import com.braderio.t9ikandian.tv.common.ActivityWhiteList;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConnectPacket extends BaseDealPacket {
    /**
     * Stays -1 until a setter runs, so -1 goes out in the reply whenever the caller skipped
     * setVersionCode or setHttpPort.
     */
    private int versionCode = -1;
    private int httpPort = -1;
    private Context mContext;

    public ClientConnectPacket(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    void decode(int versionCode, int controlType, String data) {

    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("versionCode", versionCode);
            // Checked at encode time against the whitelist, so the value reflects the foreground
            // activity at the moment the reply is built.
            jsonObject.put("isPlayActivity", ActivityUtils.isTopActivity(mContext,
                    ActivityWhiteList.whiteList));
            jsonObject.put("httpPort", httpPort);
            jsonObject.put("ctrlType", TvAppInfo.mCtrlType);
            jsonObject.put("tvDeviceId", TvAppInfo.mDevId);
            jsonObject.put("hasT9ikandian", true);
            jsonObject.put("packageName", mContext.getPackageName());
            // 能接收手机投屏（47/48/49，module.upnp）：105 起的手机只在这里为 true 时投屏
            jsonObject.put("canScreenProjection", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {

    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
