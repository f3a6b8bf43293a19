/*
 * Reports the media volume. On each encode it asks the system AudioManager for the music stream's
 * maximum and current volume, stores them in the fields and writes them with a mute flag. Nothing
 * is decoded and there are no setters, so the sent values come from the device at encode time.
 */
package com.braderio.t9ikandian.network.packet;

import android.content.Context;
import android.media.AudioManager;

import com.braderio.t9ikandian.application.TvServiceApp;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaVolumePacket extends BaseDealPacket {

    private int maxVolume;
    private int curVolume;
    private boolean isMute;

    public MediaVolumePacket() {
    }

    @Override
    public void dealDecode(int i, int controlType, String s) {
        preDecode(i, controlType, s);
    }

    @Override
    public byte[] dealEncode(String msg, int i, int controlType) {
        return preEncode(msg, i, controlType);
    }

    @Override
    void decode(int i, int controlType, String s) {

    }

    @Override
    void encode(JSONObject jsonObject) {
        Context context = TvServiceApp.instance;
        // Uses the application-wide context held in TvServiceApp.instance to reach the audio
        // service.
        AudioManager mAudioMgr = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        curVolume = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Mute is inferred from a current volume of 0, not from a separate mute state of the
        // stream.
        isMute = curVolume == 0 ? true : false ;
        try {
            jsonObject.put("maxVolume", maxVolume);
            jsonObject.put("curVolume", curVolume);
            jsonObject.put("isMute", isMute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
