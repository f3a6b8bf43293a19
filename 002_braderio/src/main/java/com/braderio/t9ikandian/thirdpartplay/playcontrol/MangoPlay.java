package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

public class MangoPlay extends AbsPlayControl {
    public static final String PKG_NAME = "com.starcor.mango";

    @Override
    public boolean play(Context context, PlayInfo playInfo) {
        // Unlike the other controls, this adds no FLAG_ACTIVITY_NEW_TASK, so the context passed in
        // needs to be an Activity.
        Intent intent = new Intent("com.starcor.hunan.hmd.record");
        intent.putExtra("flag_action_from_mgtv", true);
        intent.putExtra("cmdex", "show_video_detail");
        intent.putExtra("video_id", playInfo.getVideoId());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return checkAndStartActivity(context, intent);
    }
}
