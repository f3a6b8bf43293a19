package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONObject;

/**
 * Sends a reply that has only msg and resultCode in the framed JSON. Incoming data is passed to a
 * decode that reads nothing.
 */
public class CommonPacket extends BaseDealPacket {
    @Override
    void decode(int versionCode, int controlType, String data) {

    }

    @Override
    void encode(JSONObject jsonObject) {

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
