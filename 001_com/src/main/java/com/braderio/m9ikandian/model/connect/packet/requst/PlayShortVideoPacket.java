package com.braderio.m9ikandian.model.connect.packet.requst;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 在电视上播放短视频（控制类型 86）：列表的 id、从第几个开始、分类
 */
public class PlayShortVideoPacket extends BasePacket {
    private List<String> list;
    private int position;
    private String classification;

    public PlayShortVideoPacket() {
        super(86);
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        try {
            dataObj.put("list", new JSONArray(list));
            dataObj.put("position", position);
            dataObj.put("classification", classification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
