/*
 * Carries a list of storage entries for packet type 92. Encoding sends the given JSON object
 * unchanged, and decoding parses the reply into a temporary instance and copies its data list
 * here.
 */
package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.base.entity.StorageInfoEntity;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class GetTvDiskInfo extends BasePacket implements Serializable {

    public List<StorageInfoEntity> data;

    public GetTvDiskInfo() {
        super(92);
    }

    @Override
    public String paramPreEncode(JSONObject jsonObject) {
        return jsonObject.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            // A parse failure is caught and printed and data keeps its previous value; false is
            // returned either way.
            GetTvDiskInfo info = JsonUtils.fromJson(decode,GetTvDiskInfo.class);
            data = info.data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
