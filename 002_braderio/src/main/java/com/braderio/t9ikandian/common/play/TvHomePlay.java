/*
 * Launches an external live-TV app's third-party splash activity with an explicit component,
 * passing the packet's video id as the channel URL along with a fixed data source. It always
 * returns true after startActivity.
 */
package com.braderio.t9ikandian.common.play;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.common.base.PlayBase;
import com.braderio.t9ikandian.network.packet.NewPlayPacket;

/**
 * 打开电视家Activity
 */
public class TvHomePlay extends PlayBase {
    public static final String PACKAGENAME = "com.elinkway.tvlive2";

    @Override
    public boolean play(Context ctx, NewPlayPacket playInfo) {
        Intent intent = new Intent("com.elinkway.tvlive2.playUrl");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "");
        intent.putExtra("channel_url", playInfo.getVideoId());
        intent.putExtra("data_source", "http://json.tvjianshen.com/live/3rd.json");
        // The package comes from the packet but the activity class is fixed, so the packet's
        // package name must name the installed app.
        intent.setComponent(new ComponentName(playInfo.getPackageName(), "com.elinkway.tvlive2.activity.ThirdLauncherSplashActivity"));
        ctx.startActivity(intent);

        return true;
    }
}
