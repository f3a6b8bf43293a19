/*
 * Reports whether an app is playing and which app it is. A caller fills both values through the
 * setters and sends them with dealEncode; dealDecode does nothing.
 */
package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>应用播放状态</b>
 */
public class IsPlayingPacket extends BaseDealPacket {
    private boolean playing;    // 是否正在播放
    private String appId;                // 应用id

    @Override
    void decode(int versionCode, int controlType, String data) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("playing", playing);
            // Reads the field directly. If getAppId has not yet replaced a null, org.json drops
            // the appId key instead of sending an empty string.
            jsonObject.put("appId", appId);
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

    public String getAppId() {
        // Caches the empty string into the field, so after this call encode sends "appId":""
        // rather than omitting the key.
        if (appId == null) {
            appId = "";
        }
        return appId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
