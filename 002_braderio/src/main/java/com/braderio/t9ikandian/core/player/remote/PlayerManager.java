package com.braderio.t9ikandian.core.player.remote;

import android.util.Log;

import com.braderio.t9ikandian.core.callback.TvServiceCallback;

/**
 * 播放管理: the film screens' play requests and click points go on to the TV service's callback,
 * which the service registers here. Without one they are only logged.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    private TvServiceCallback callback;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(TvServiceCallback callback) {
        this.callback = callback;
    }

    public void play(String data) {
        if (callback == null) {
            Log.w("PlayerManager", "play: no service callback");
            return;
        }
        callback.play(data);
    }

    public void TvMainPoint(String key, String id) {
        if (callback != null) {
            callback.TvMainPoint(key, id);
        }
    }
}
