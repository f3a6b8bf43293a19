/*
 * Starts a live channel in the target app through an explicit component. The package comes from
 * `playInfo`, not from `PKG_NAME`.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

public class TvHomePlay extends AbsPlayControl{
    public static final String PKG_NAME = "com.elinkway.tvlive2";

    @Override
    public boolean play(Context context, PlayInfo playInfo) {
        Intent intent = new Intent("com.elinkway.tvlive2.playUrl");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from","");
        intent.putExtra("channel_url", playInfo.getVideoId());
        intent.putExtra("data_source", "http://json.tvjianshen.com/live/3rd.json");
        // A null package name makes the `ComponentName` constructor throw `NullPointerException`
        // before the resolve check runs.
        ComponentName cn = new ComponentName(playInfo.getPackageName(), "com.elinkway.tvlive2.activity.ThirdLauncherSplashActivity");
        intent.setComponent(cn);
        // With an explicit component, the check fails only when that exact activity is absent.
        return checkAndStartActivity(context, intent);
    }
}
