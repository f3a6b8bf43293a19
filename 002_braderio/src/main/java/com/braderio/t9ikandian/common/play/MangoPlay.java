/*
 * Asks an external video app to show a video's detail page by sending a broadcast with the
 * packet's video id and a show_video_detail command. It returns true once the broadcast is sent,
 * whether or not any receiver handles it.
 */
package com.braderio.t9ikandian.common.play;

import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.common.base.PlayBase;
import com.braderio.t9ikandian.network.packet.NewPlayPacket;

/**
 * 打开芒果APK
 */
public class MangoPlay extends PlayBase {

    @Override
    public boolean play(Context ctx, NewPlayPacket playInfo) {
        Intent intent = new Intent("com.starcor.hunan.hmd.record");
        intent.putExtra("flag_action_from_mgtv", true);
        intent.putExtra("cmdex", "show_video_detail");
        intent.putExtra("video_id", playInfo.getVideoId());
        // Lets the broadcast reach receivers in apps that are still in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        ctx.sendBroadcast(intent);
        return true;
    }
}
