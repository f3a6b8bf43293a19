/*
 * Opens an external video app's detail screen through an implicit action intent carrying the video
 * id, and always returns true.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

/**
 * 打开蜜蜂视频的Activity
 */
public class BeePlay extends AbsPlayControl {

    @Override
    public boolean play(Context ctx, PlayInfo playInfo) {
        Intent intent = new Intent("com.mipt.videohj.intent.action.VOD_DETAIL_ACTION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // pipelId is sent as the fixed string "4", not as an int.
        intent.putExtra("pipelId", "4");
        intent.putExtra("videoId", playInfo.getVideoId());
        ctx.startActivity(intent);

        return true;
    }
}
