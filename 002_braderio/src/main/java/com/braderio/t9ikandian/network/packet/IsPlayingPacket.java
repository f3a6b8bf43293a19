/*
 * Reports playback state: the caller sets playing and appId, and encode writes both after msg and
 * resultCode. dealDecode does nothing.
 */
package com.braderio.t9ikandian.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class IsPlayingPacket extends BaseDealPacket {

    private boolean playing;
    private String appId;

    public IsPlayingPacket() {
    }

    @Override
    public void dealDecode(int i, int i1, String s) {
    }

    @Override
    public byte[] dealEncode(String msg, int i, int controlType) {
        return preEncode(msg, i, controlType);
    }

    @Override
    void decode(int i, int controlType, String s) {
    }

    @Override
    void encode(JSONObject jsonObject) {
        try {
            // Reads the appId field directly, so the null-to-empty substitution in getAppId
            // applies here only if getAppId ran first.
            jsonObject.put("playing", playing);
            jsonObject.put("appId", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppId() {
        // Replaces null with an empty string and stores it, so later calls and encode see the
        // empty string too.
        if(appId == null){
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
