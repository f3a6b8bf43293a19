/*
 * Incoming packet that carries a list of strings, a selected position and a classification. Both
 * decode paths parse the JSON with JsonUtils into a temporary instance of this class and copy its
 * fields over. decode copies only list and position, while dealDecode also copies classification.
 * Encoding is empty.
 */
package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.util.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class ShortVideoUpnpPacket extends BaseDealPacket{

    private List<String> list;
    private int position;
    private String classification;

    public List<String> getList() {
        return list;
    }

    public int getPosition() {
        return position;
    }

    public String getClassification() {
        return classification;
    }

    @Override
    void encode(JSONObject jsonObject) {

    }

    @Override
    void decode(int c, int f, String jsonSrc) {
        ShortVideoUpnpPacket packet = JsonUtils.fromJson(jsonSrc, ShortVideoUpnpPacket.class);
        list = packet.getList();
        position = packet.getPosition();
    }



    @Override
    public byte[] dealEncode(String jsonsOtr, int c, int f) {
        return new byte[0];
    }

    @Override
    public void dealDecode(int c, int f, String jsonsOtr) {
        ShortVideoUpnpPacket packet = JsonUtils.fromJson(jsonsOtr, ShortVideoUpnpPacket.class);
        list = packet.getList();
        position = packet.getPosition();
        classification = packet.getClassification();
    }
}
