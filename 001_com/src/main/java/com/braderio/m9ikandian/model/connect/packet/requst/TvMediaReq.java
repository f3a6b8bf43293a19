package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视本地播放器（79）：手机发控制（operateType 1 播放、2 暂停；fileType 2 视频、3 音乐），
 * 电视端报播放状态（playState 0 播放中、1 暂停）
 */
public class TvMediaReq extends BasePacket {
    public int operateType;
    public int fileType;
    public String filePath;
    public int playState;

    public TvMediaReq() {
        super(79);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("operateType", operateType);
            dataObj.put("fileType", fileType);
            dataObj.put("filePath", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            playState = result.optInt("playState");
            fileType = result.optInt("fileType");
            filePath = result.optString("filePath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
