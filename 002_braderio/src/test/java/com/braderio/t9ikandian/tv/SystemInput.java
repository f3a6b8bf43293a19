package com.braderio.t9ikandian.tv;

import android.content.Context;
import android.hardware.input.InputManagerGlobal;
import android.media.AudioManager;
import android.view.InputEvent;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's input system, where injected key events (Instrumentation.sendKeySync) arrive: it keeps them, and
 * turns the music volume one step up or down (to 0, mute) on a volume key as a TV box does.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class SystemInput extends ShadowInputManagerGlobal {
    static final List<KeyEvent> events = new CopyOnWriteArrayList<>();

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        KeyEvent key = (KeyEvent) event;
        if (key.getAction() == KeyEvent.ACTION_DOWN && (key.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || key.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
            int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                    + (key.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                    Math.max(0, Math.min(volume, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))), 0);
        }
        events.add(key);
        return true;
    }

    /** The key codes pressed (down events), waiting until there are this many. */
    static List<Integer> pressed(int count) throws InterruptedException {
        for (int i = 0; ; i++) {
            List<Integer> codes = new ArrayList<>();
            for (KeyEvent e : events) if (e.getAction() == KeyEvent.ACTION_DOWN) codes.add(e.getKeyCode());
            if (codes.size() >= count || i > 400) return codes;
            TvServer.idleMain();
            Thread.sleep(25);
        }
    }
}
