package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

/**
 * 打开魔力视频: a view intent to the app's package with the video, its episode and the server's
 * play data.
 */
public class MolitvPlay extends AbsPlayControl {
    public static final String PKG_NAME = "com.molitv.android";

    @Override
    public boolean play(Context context, PlayInfo playInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(PKG_NAME);
        intent.putExtra("videoId", playInfo.getVideoId());
        intent.putExtra("videoNum", playInfo.getVideoNum());
        intent.putExtra("playData", playInfo.getPlayData());
        return checkAndStartActivity(context, intent);
    }
}
