package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播预约到点，告诉连着的电视（控制类型 95，两端的代码都没给出，这里选定）：节目名、频道
 */
public class LiveReservedPacket extends BasePacket {
    private final String title;
    private final String channelName;

    public LiveReservedPacket(String title, String channelName) {
        super(95);
        this.title = title;
        this.channelName = channelName;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("title", title);
            dataObj.put("channelName", channelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
