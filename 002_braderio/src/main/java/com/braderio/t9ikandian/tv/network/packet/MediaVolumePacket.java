/*
 * Reports the TV's music-stream volume. Both max and current volume are read from the AudioManager
 * of the running ServerService each time a reply is encoded.
 */
package com.braderio.t9ikandian.tv.network.packet;

import android.content.Context;
import android.media.AudioManager;

import com.braderio.t9ikandian.tv.component.service.ServerService;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaVolumePacket extends BaseDealPacket {
    @Override
    void decode(int versionCode, int controlType, String data) {

    }

    @Override
    void encode(JSONObject jsonObject) {
        // ServerService.instance must already be set when a reply is encoded, or this line throws.
        AudioManager am = (AudioManager) ServerService.instance.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Mute is inferred from a volume of exactly 0; for example, max 15 with current 0 sends
        // isMute true.
        boolean isMute = curVolume == 0;

        try {
            jsonObject.put("maxVolume", max);
            jsonObject.put("curVolume", curVolume);
            jsonObject.put("isMute", isMute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        preDecode(versionCode, controlType, data);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }
}
