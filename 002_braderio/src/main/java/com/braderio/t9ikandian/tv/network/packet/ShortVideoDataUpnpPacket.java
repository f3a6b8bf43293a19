/*
 * Outgoing packet that describes one short video or programme for the receiving side. encode
 * copies each field into the given JSON object under a key equal to the field name. dealEncode
 * hands the JSON text and the two ints to the inherited preEncode to build the byte payload. Both
 * decode paths do nothing, so received data never fills these fields.
 */
package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoDataUpnpPacket extends BaseDealPacket{
    private String id;
    private String shortVideoLinks;
    private String author;
    private String title;
    private String videoPlayCount;
    private String videoCover;
    private String source;
    private String videoLength;
    private String authorHead;
    private String relevanceState;
    private String comments;
    private String relationId;
    private String localLinks;
    private String sourceId;
    private String wantsee;
    private String playLinks;
    private String videoImg;
    private String videoName;
    private String videoArea;
    private String videoYear;
    private String videoType;
    private String videoActor;
    private String existCell;
    private String getState;
    private String upDown;
    private String taoTVConfig;
    private String realPlayUrl;
    private String poltId;//电视剧id
    @Override
    void encode(JSONObject jsonObject) {
        // org.json drops a key whose value is null, so unset fields are left out of the object
        // rather than written as null. The receiver must treat every key as optional.
        try {
            jsonObject.put("id",id);
            jsonObject.put("shortVideoLinks", shortVideoLinks);
            jsonObject.put("author", author);
            jsonObject.put("title", title);
            jsonObject.put("videoPlayCount", videoPlayCount);
            jsonObject.put("videoCover", videoCover);
            jsonObject.put("source", source);
            jsonObject.put("videoLength", videoLength);
            jsonObject.put("authorHead", authorHead);
            jsonObject.put("relevanceState", relevanceState);
            jsonObject.put("comments", comments);
            jsonObject.put("relationId", relationId);
            jsonObject.put("localLinks", localLinks);
            jsonObject.put("sourceId", sourceId);
            jsonObject.put("wantsee", wantsee);
            jsonObject.put("playLinks", playLinks);
            jsonObject.put("videoImg", videoImg);
            jsonObject.put("videoName", videoName);
            jsonObject.put("videoArea", videoArea);
            jsonObject.put("videoYear", videoYear);
            jsonObject.put("videoType", videoType);
            jsonObject.put("videoActor", videoActor);
            jsonObject.put("existCell", existCell);
            jsonObject.put("getState", getState);
            jsonObject.put("upDown", upDown);
            jsonObject.put("taoTVConfig", taoTVConfig);
            jsonObject.put("realPlayUrl", realPlayUrl);
            jsonObject.put("poltId", poltId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void decode(int c, int f, String jsonSrc) {
    }

    @Override
    public byte[] dealEncode(String jsonsOtr, int c, int f) {
        // c and f are forwarded unchanged along with the JSON text.
        return preEncode(jsonsOtr,c,f);
    }

    @Override
    public void dealDecode(int c, int f, String jsonsOtr) {
    }
}
