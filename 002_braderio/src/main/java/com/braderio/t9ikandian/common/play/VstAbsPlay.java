/*
 * Starts an external video app's playback activity with the packet's video id as uuid and the
 * parsed videoNum as an int setnum. On a successful launch it records the activity name in the
 * inherited PLAY_ACTIVITY field.
 */
package com.braderio.t9ikandian.common.play;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.braderio.t9ikandian.common.base.PlayBase;
import com.braderio.t9ikandian.network.packet.NewPlayPacket;

/**
 * 打开VST视频
 */
public class VstAbsPlay extends PlayBase {

    private final String LOG_TAG = VstAbsPlay.class.getSimpleName();

    public static final String PACKAGENAME = "net.myvst.v2";

    /**
     * The component on the launch line repeats this same class name as a literal.
     */
    public static final String PLAY_ACTIVITYNAME_VST = "com.vst.allinone.vod.PlayActivity";

    @Override
    public boolean play(Context ctx, NewPlayPacket playInfo) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK together with NEW_TASK clears the target task before the activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(playInfo.getPackageName(), "com.vst.allinone.vod.PlayActivity"));
        intent.putExtra("uuid", playInfo.getVideoId());
        Log.e(LOG_TAG, "setnum" + playInfo.getVideoNum());
        // A non-integer videoNum makes play return false after the log, before launch, so
        // PLAY_ACTIVITY is left unchanged.
        try {
            intent.putExtra("setnum", Integer.parseInt(playInfo.getVideoNum()));
        } catch (NumberFormatException e) {
            return false;
        }
        ctx.startActivity(intent);
        // Reached only after startActivity returns without throwing.
        PLAY_ACTIVITY = PLAY_ACTIVITYNAME_VST;
        return true;
    }
}
