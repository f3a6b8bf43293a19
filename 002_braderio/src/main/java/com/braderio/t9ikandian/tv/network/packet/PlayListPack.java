/*
 * Receives a list of play requests from the phone. decode maps the JSON through JsonUtils and
 * keeps only the resulting list. dealEncode returns an empty array, so no reply frame is built for
 * this packet.
 */
package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayListPack extends BaseDealPacket {
    public static final int ACTION_CONN_AUTO_PLAY = 1;
    private int action;
    /**
     * Starts empty, but decode replaces it with whatever the mapping yields, which may be null if
     * the key is absent.
     */
    private List<NewPlayPacket> playList = new ArrayList<>();

    @Override
    void decode(int versionCode, int controlType, String data) {
        // Only the list is copied from the parsed instance; action keeps its current value.
        playList = JsonUtils.fromJson(data, PlayListPack.class).getPlayList();
    }

    @Override
    void encode(JSONObject jsonObject) {

    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        preDecode(versionCode, controlType, data);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return new byte[0];
    }

    public int getAction() {
        return action;
    }

    public List<NewPlayPacket> getPlayList() {
        return playList;
    }
}
