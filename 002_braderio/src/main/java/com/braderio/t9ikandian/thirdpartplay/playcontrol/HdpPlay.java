/*
 * Starts an external live-TV player activity and passes the video id, parsed as an int, as the
 * channel number. The component uses the packet's package name and a fixed activity class.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

/**
 * 打开HDP视频
 */
public class HdpPlay extends AbsPlayControl {

    public static final String PACKAGENAME = "hdpfans.com";


    public final String PLAY_ACTIVITYNAME_HDP = "hdp.player.LivePlayerNew";

    @Override
    public boolean play(Context ctx, PlayInfo playInfo) {
        Intent intent = new Intent("com.hdpfans.live.start");
        // setFlags replaces any existing flags instead of adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For example, id "12" gives ChannelNum 12. A non-integer id throws NumberFormatException
        // out of play, because nothing here catches it.
        intent.putExtra("ChannelNum", Integer.parseInt(playInfo.getVideoId()));
        intent.setComponent(new ComponentName(playInfo.getPackageName(), PLAY_ACTIVITYNAME_HDP));
        ctx.startActivity(intent);
        return true;
    }
}
