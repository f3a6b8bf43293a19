/*
 * Generic response with no body of its own: decode and encode are empty, so dealEncode yields a
 * frame whose JSON holds only msg and resultCode.
 */
package com.braderio.t9ikandian.network.packet;

import org.json.JSONObject;

public class CommonPacket extends BaseDealPacket {
    private final String LOG_TAG = CommonPacket.class.getSimpleName();


    public CommonPacket() {

    }

    @Override
    public void dealDecode(int versionCode, int controlType, String s) {
        preDecode(versionCode, controlType, s);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    @Override
    void decode(int i, int controlType, String s) {

    }

    @Override
    void encode(JSONObject jsonObject) {

    }
}
