package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端能否逆投屏及画面参数（53）
 */
public class TvReScrenResp extends BasePacket {
    private boolean canRecord;
    private boolean idle;
    private int width;
    private int height;
    private int screenWidth;
    private int screenHeight;
    private int maxRecordQuality;
    private int maxRecordRefresh;
    private int qualityGrade;
    private int refreshGrade;

    public TvReScrenResp() {
        super(53);
    }

    public boolean isCanRecord() {
        return canRecord;
    }

    public boolean isIdle() {
        return idle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getMaxRecordQuality() {
        return maxRecordQuality;
    }

    public int getMaxRecordRefresh() {
        return maxRecordRefresh;
    }

    public int getQualityGrade() {
        return qualityGrade;
    }

    public int getRefreshGrade() {
        return refreshGrade;
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return dataObj.toString();
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject result = new JSONObject(decode);
            canRecord = result.optBoolean("canRecord");
            idle = result.optBoolean("idle");
            width = result.optInt("width");
            height = result.optInt("height");
            screenWidth = result.optInt("screenWidth");
            screenHeight = result.optInt("screenHeight");
            maxRecordQuality = result.optInt("maxRecordQuality");
            maxRecordRefresh = result.optInt("maxRecordRefresh");
            qualityGrade = result.optInt("qualityGrade");
            refreshGrade = result.optInt("refreshGrade");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
