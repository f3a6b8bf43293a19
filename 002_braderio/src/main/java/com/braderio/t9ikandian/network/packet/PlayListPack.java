/*
 * Receives a play list. decode maps the incoming JSON through JsonUtil onto a temporary
 * PlayListPack and takes its list of NewPlayPacket entries. dealEncode returns an empty byte array
 * without calling preEncode, so no header or JSON is produced.
 */
package com.braderio.t9ikandian.network.packet;

import com.braderio.t9ikandian.common.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlayListPack extends BaseDealPacket {

    private List<NewPlayPacket> playList;

    /**
     * Starts with an empty list, so getPlayList returns a list before any decode.
     */
    public PlayListPack() {
        playList = new ArrayList<>();
    }

    @Override
    public void dealDecode(int i, int i1, String s) {
        preDecode(i, i1, s);
    }

    @Override
    public byte[] dealEncode(String s, int i, int i1) {
        return new byte[0];
    }

    @Override
    void decode(int i, int controlType, String s) {
        PlayListPack playListPack = JsonUtil.fromJson(s, PlayListPack.class);
        // Replaces the list reference wholesale with the parsed one instead of merging.
        playList = playListPack.getPlayList();
    }

    @Override
    void encode(JSONObject jsonObject) {

    }

    public List<NewPlayPacket> getPlayList() {
        return playList;
    }
}
