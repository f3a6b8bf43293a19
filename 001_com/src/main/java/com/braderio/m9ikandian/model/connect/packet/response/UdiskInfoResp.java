/*
 * Decodes a status integer from a reply for packet type 93; it sends no body of its own, since
 * paramPreEncode returns null.
 */
package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

public class UdiskInfoResp extends BasePacket {

    public UdiskInfoResp() {
        super(93);
    }

    public int status;

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return null;
    }

    @Override
    public boolean paramDecode(String decode) {
        JSONObject result;
        try {
            result = new JSONObject(decode);
            // An absent status reads as 0, and invalid JSON leaves status unchanged.
            status = result.optInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
