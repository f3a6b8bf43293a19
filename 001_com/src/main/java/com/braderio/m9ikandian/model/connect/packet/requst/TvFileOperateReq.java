package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视上的文件（78）：operateType 1 打开（播放）filePath，2 删除 deletePathArray
 */
public class TvFileOperateReq extends BasePacket {
    public int operateType;
    public int fileType;
    public String filePath;
    public JSONArray deletePathArray;

    public TvFileOperateReq() {
        super(78);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("operateType", operateType);
            dataObj.put("fileType", fileType);
            dataObj.put("filePath", filePath);
            dataObj.put("deletePathArray", deletePathArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }
}
