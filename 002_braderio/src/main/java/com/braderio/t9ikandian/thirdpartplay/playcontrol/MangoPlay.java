/*
 * Asks the target app to show a video detail by broadcast rather than by starting an activity.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

public class MangoPlay extends AbsPlayControl {
    public static final String PKG_NAME = "com.starcor.mango";

    @Override
    public boolean play(Context context, PlayInfo playInfo) {
        Intent intent = new Intent("com.starcor.hunan.hmd.record");
        intent.putExtra("flag_action_from_mgtv", true);
        intent.putExtra("cmdex", "show_video_detail");
        intent.putExtra("video_id", playInfo.getVideoId());
        // Lets the broadcast reach receivers in apps that were never launched or were
        // force-stopped.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
        // Always true: `sendBroadcast` reports nothing about whether any receiver got the intent.
        return true;
    }
}
