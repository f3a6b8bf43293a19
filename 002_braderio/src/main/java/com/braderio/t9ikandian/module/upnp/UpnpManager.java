/*
 * Keeps one shared relay between remote playback commands and whichever player has registered a
 * PlaybackControl callback. pushUrl opens PlayActivity for a pushed URL and starts a main-thread
 * task that calls getPosition once a second. getPosition reads the position from the callback and
 * reports it through RemoteApi to clients at version 167 or later. pause, resume, seekTo and stop
 * pass through to the callback and only log when none is set. stop also ends the polling task.
 */
package com.braderio.t9ikandian.module.upnp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braderio.t9ikandian.core.remote.RemoteApi;

public class UpnpManager {
    /**
     * Created lazily by the first getInstance call and then reused by every later caller.
     */
    private static UpnpManager instance;
    private static final String TAG = UpnpManager.class.getName();

    private UpnpManager() {
        handler = new Handler(Looper.getMainLooper());
    }
    public static UpnpManager getInstance() {
        if (instance == null) {
            instance = new UpnpManager();
        }
        return instance;
    }

    // -10 marks a push without a URL
    public long lastPosition = 0;
    /**
     * Built once by getProgressTask, so every post and removeCallbacks call refers to the same
     * Runnable.
     */
    private Runnable progressTask;
    /**
     * Bound to the main looper, so the progress task runs on the UI thread.
     */
    private Handler handler;
    /**
     * Set by a player while it is active; while it is null, getPosition falls back to
     * lastPosition.
     */
    private UpnpCallbacks.PlaybackControl callback;
    private String clientId;
    /**
     * Stays 0 until setClientInfo is called, and in that case no position is ever reported.
     */
    private int clientVersion;

    /**
     * Must be called before pushUrl and getPosition, because both read clientId and getPosition
     * checks clientVersion.
     */
    public void setClientInfo(String clientId, int clientVersion) {
        this.clientId = clientId;
        this.clientVersion = clientVersion;
    }

    /**
     * A non-null URL starts PlayActivity from any context through FLAG_ACTIVITY_NEW_TASK. A null
     * URL only sets the -10 marker, which the running progress task then sees.
     */
    public void pushUrl(String url, int playType, Context context) {
        lastPosition = 0;

        if (url != null) {
            Intent intent = new Intent(context, PlayActivity.class);
            intent.putExtra("extra_url", url);
            intent.putExtra("extra_client_id", clientId);
            intent.putExtra("extra_play_type", playType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Log.d(TAG, "push success has  start activity");
            // Removing the task before posting it again keeps a second push from starting a second
            // one-second loop.
            handler.removeCallbacks(getProgressTask());
            // Images have no playback position to report
            if (!url.contains("jpg") && !url.contains("jpeg")
                    && !url.contains("jpe") && !url.contains("png")) {
                handler.post(getProgressTask());
            }
        } else {
            // No new task is posted here; a loop that is already running reports one last time on
            // its next tick and then stops.
            lastPosition = -10;
        }
    }

    private Runnable getProgressTask() {
        if (progressTask == null) {
            progressTask = new Runnable() {
                @Override
                public void run() {
                    // The marker is read before getPosition, because getPosition resets -10 to 0
                    // and the check afterwards would never see it.
                    boolean marked = lastPosition == -10;
                    getPosition();
                    if (!marked) {
                        handler.postDelayed(this, 1000);
                    }
                }
            };
        }
        return progressTask;
    }

    /**
     * Only the exact strings "pause", "resume" and "stop" have an effect; any other value is
     * logged and ignored, and a null type throws.
     */
    public void controlUpnp(String type) {
        Log.e(TAG, "controlUpnp: type =  " + type);
        if (type.equals("pause")) {
            pause();
        } else if (type.equals("resume")) {
            resume();

        } else if (type.equals("stop")) {
            stop();
        }
    }

    public void setCallback(UpnpCallbacks.PlaybackControl callback) {
        this.callback = callback;
    }

    public void removeCallback(UpnpCallbacks.PlaybackControl callback) {
        this.callback = null;
    }


    /**
     * Prefers the live position from the callback over lastPosition. If the -10 marker is set, it
     * clears the marker to 0 and removes the pending progress task, which ends the polling loop.
     */
    public long getPosition() {
        long _position = lastPosition;
        if (callback != null) {
            _position = callback.getPosition();
            Log.e(TAG, "mCallback not null");
        } else {
            Log.e(TAG, "mCallback is null");
        }
        if (lastPosition == -10) {
            lastPosition = 0;
            if (handler != null) {
                handler.removeCallbacks(getProgressTask());
            }
        }
        final long position = _position;

        // Only clients from version 167 on get the position reported
        if (clientVersion >= 167) {
            // The report goes out on a new thread, because this method runs on the main-looper
            // handler when the progress task calls it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RemoteApi.Client.getInstance().setUpnpMediaPosition(position +"", clientId);
                }
            }).start();
        }
        Log.e(TAG, "position is " + position);
        return position;
    }

    /**
     * The position is passed to the callback unchanged; nothing is converted here.
     */
    public void seekTo(long position) {
        if (callback != null) {
            callback.seekTo(position);
            Log.e(TAG, "mCallback not null seek " + position);
        } else {
            Log.e(TAG, "mCallback not null seek");
        }
    }

    public void pause() {
        if (callback != null) {
            callback.pause();
            Log.e(TAG, "mCallback not null pause");
        } else {
            Log.e(TAG, "mCallback is null pause");
        }
    }

    public void resume() {
        if (callback != null) {
            callback.resume();
            Log.e(TAG, "mCallback not null resume");
        } else {
            Log.e(TAG, "mCallback is null resume");
        }
    }

    /**
     * Besides stopping the player, this cancels the one-second position reports that pushUrl
     * started.
     */
    public void stop() {
        if (callback != null) {
            callback.stop();
            Log.e(TAG, "mCallback not null stop");
        } else {
            Log.e(TAG, "mCallback is null stop");
        }
        if (handler != null) {
            handler.removeCallbacks(getProgressTask());
        }
    }
}
