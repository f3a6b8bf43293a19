package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.braderio.t9ikandian.base.common.CommonUtils2;

/**
 * 提示音
 */
public class SoundPlayer {
    public static final int soundDownloadingPlay = 1;
    public static final int soundDownloadingGame = 2;
    public static final int voiceControlTv = 3;

    private static SoundPlayer instance;
    private final Context context;

    private SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    public void play(int type) {
        // 设置里关闭声音后不再播放提示音
        if (!CommonUtils2.isSoundOn(context)) {
            return;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * 设置页的声音开关，保存在 CommonUtils2 里
     */
    public void setSoundEnabled(boolean enabled) {
        CommonUtils2.setSoundOn(context, enabled);
    }
}
