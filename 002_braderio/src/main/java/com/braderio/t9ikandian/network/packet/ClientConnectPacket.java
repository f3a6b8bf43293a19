/*
 * Builds the reply to a client connection. It carries a versionCode and an httpPort, both set
 * through the setters, plus an isPlayActivity flag read from preferences at encode time. Incoming
 * data is ignored, since dealDecode neither parses it nor calls preDecode.
 */
package com.braderio.t9ikandian.network.packet;

import com.braderio.t9ikandian.application.TvServiceApp;
import com.braderio.t9ikandian.common.ActivityWhitelist;
import com.braderio.t9ikandian.common.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConnectPacket extends BaseDealPacket {
    /**
     * Both fields stay -1, and are sent that way, unless their setters run before dealEncode.
     */
    private int versionCode = -1;
    private int httpPort = -1;

    public ClientConnectPacket() {
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String s) {
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    @Override
    void decode(int versionCode, int controlType, String s) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("versionCode", versionCode);
            // The flag is read from stored preferences through the application instance on each
            // encode, so it reflects the value saved at that moment.
            jsonObject.put("isPlayActivity", PrefUtil.getBoolean(TvServiceApp.instance, ActivityWhitelist.PLAY_ACTIVITY));
            jsonObject.put("httpPort",httpPort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
