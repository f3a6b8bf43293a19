package com.braderio.t9ikandian.common.play;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.common.base.PlayBase;
import com.braderio.t9ikandian.network.packet.NewPlayPacket;

/**
 * 打开HDP视频
 */
public class HdpAbsPlay extends PlayBase {

    public static final String PACKAGENAME = "hdpfans.com";


    public final String PLAY_ACTIVITYNAME_HDP = "hdp.player.LivePlayerNew";

    @Override
    public boolean play(Context ctx, NewPlayPacket playInfo) {
        // Set before launching, so it stays set even if parsing or startActivity throws.
        PLAY_ACTIVITY = PLAY_ACTIVITYNAME_HDP;
        Intent intent = new Intent("com.hdpfans.live.start");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The video id must be a decimal integer; otherwise NumberFormatException is thrown before
        // any launch.
        intent.putExtra("ChannelNum", Integer.parseInt(playInfo.getVideoId()));
        // The target package comes from the packet, not PACKAGENAME.
        intent.setComponent(new ComponentName(playInfo.getPackageName(), PLAY_ACTIVITYNAME_HDP));
        ctx.startActivity(intent);
        return true;
    }
}
