/*
 * Opens a program detail page in the target app through an implicit action intent.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

public class CantvPlay extends AbsPlayControl {
    public static final String PKG_NAME = "com.cantv.launcher";

    /**
     * Sent as a String extra, not as an int.
     */
    private final String PAGE_DETAIL = "52";

    @Override
    public boolean play(Context context, PlayInfo playInfo) {
        Intent i = new Intent("com.cantv.launcher.action.program.detail");
        // Required because the context may not be an Activity, and starting an activity from
        // outside an Activity throws without it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("programSeriesId", playInfo.getVideoId());
        i.putExtra("pageid", PAGE_DETAIL);

        return checkAndStartActivity(context, i);
    }
}
