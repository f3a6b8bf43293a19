package com.braderio.t9ikandian.remote.control.client;

import android.content.Intent;

import com.braderio.t9ikandian.base.BaseApp;

/**
 * Tells the phone that pushed a local file how its playback goes: the position every second and
 * the end of playback. Each report goes out as a broadcast that the TV server's connection to that
 * phone passes on. type 2: video, 3: music; state 0: playing, 1: paused.
 */
public class RemotePlayerClient {
    public static final String ACTION_PLAYER_STATE = "com.braderio.t9ikandian.action.REMOTE_PLAYER_STATE";
    private static final RemotePlayerClient INSTANCE = new RemotePlayerClient();

    public static RemotePlayerClient getInstance() {
        return INSTANCE;
    }

    public void sendPosition(String clientId, int position, int duration, int type, int state) {
        Intent intent = new Intent(ACTION_PLAYER_STATE);
        intent.putExtra("clientId", clientId);
        intent.putExtra("position", position);
        intent.putExtra("duration", duration);
        intent.putExtra("type", type);
        intent.putExtra("state", state);
        BaseApp.appContext.sendBroadcast(intent);
    }

    public void quit(String clientId, int type) {
        Intent intent = new Intent(ACTION_PLAYER_STATE);
        intent.putExtra("clientId", clientId);
        intent.putExtra("type", type);
        intent.putExtra("quit", true);
        BaseApp.appContext.sendBroadcast(intent);
    }
}
