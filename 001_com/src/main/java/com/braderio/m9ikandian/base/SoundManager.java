package com.braderio.m9ikandian.base;

import android.content.Context;
import android.media.AudioManager;

/**
 * 按键音：系统的按键声
 */
public class SoundManager {
    public static final int SOUND_KEY = 0;
    private static SoundManager instance;
    private final AudioManager audioManager;

    private SoundManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    public void playSound(int sound) {
        if (sound == SOUND_KEY) {
            // 音量 -1：按系统的按键音量，不受系统“触摸提示音”开关影响（开关由应用自己的设置决定）
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, -1);
        }
    }
}
