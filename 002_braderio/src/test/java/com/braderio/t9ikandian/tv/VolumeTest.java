package com.braderio.t9ikandian.tv;

import android.content.Context;
import android.media.AudioManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The remote's volume keys turn the TV up, down to mute, and the phone reads the volume (401). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemInput.class)
public class VolumeTest extends TvCommandTest {

    @Test
    public void volumeUpDownToMute() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        installPlugin();
        start();

        phone.send(42, "{\"keyCode\":7,\"ctrlType\":1}");
        SystemInput.pressed(1);
        JSONObject volume = volume();
        assertEquals(3, volume.getInt("curVolume"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getInt("maxVolume"));
        assertFalse(volume.getBoolean("isMute"));

        for (int i = 0; i < 3; i++) {
            phone.send(42, "{\"keyCode\":8,\"ctrlType\":1}");
            SystemInput.pressed(2 + i);
        }
        volume = volume();
        assertEquals(0, volume.getInt("curVolume"));
        assertTrue(volume.getBoolean("isMute"));
    }

    private JSONObject volume() throws Exception {
        phone.send(401, "{}");
        return phone.next(401);
    }
}
