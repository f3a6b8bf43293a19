/*
 * Carries a single status integer for packet type 94 in both directions. Encoding adds it to the
 * given JSON object and returns that object's text, and decoding reads it back.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class NetScanResp extends BasePacket{

    public NetScanResp() {
        super(94);
    }

    public int status;

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        JSONObject result;
        try {
            result = new JSONObject(decode);
            // A missing status key decodes as 0, while unparsable text keeps the old value; false
            // is returned in every case.
            status = result.optInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
