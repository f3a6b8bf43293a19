package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视开始播放的短视频的信息（89，电视端 ShortVideoDataUpnpPacket）
 */
public class GetTvPlayVideoInfoResp extends BasePacket {
    private String title;
    private String videoLength;
    private String relevanceState;
    private String localLinks;
    private String videoImg;
    private String videoName;
    private String videoArea;
    private String videoYear;
    private String videoType;
    private String videoActor;

    public GetTvPlayVideoInfoResp() {
        super(89);
    }

    @Override
    public boolean paramDecode(String decode) {
        try {
            JSONObject video = new JSONObject(decode);
            title = video.optString("title");
            videoLength = video.optString("videoLength");
            relevanceState = video.optString("relevanceState");
            localLinks = video.optString("localLinks");
            videoImg = video.optString("videoImg");
            videoName = video.optString("videoName");
            videoArea = video.optString("videoArea");
            videoYear = video.optString("videoYear");
            videoType = video.optString("videoType");
            videoActor = video.optString("videoActor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public String getRelevanceState() {
        return relevanceState;
    }

    public String getLocalLinks() {
        return localLinks;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoArea() {
        return videoArea;
    }

    public String getVideoYear() {
        return videoYear;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoActor() {
        return videoActor;
    }
}
