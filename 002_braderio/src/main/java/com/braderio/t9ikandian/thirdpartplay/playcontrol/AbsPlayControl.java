/*
 * Base for the play controls: each subclass builds its own launch request in `play` and usually
 * finishes through `checkAndStartActivity`.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

import java.util.List;

public abstract class AbsPlayControl {
    private static final String TAG = "PlayControl";
    protected boolean checkAndStartActivity(Context context, Intent intent){
        boolean success = false;
        PackageManager pm = context.getPackageManager();
        // Resolving first means a missing target app gives false and a log line instead of the
        // `ActivityNotFoundException` that `startActivity` would throw.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            context.startActivity(intent);
            success = true;
        } else {
            Log.e(TAG, "Play fail, activity not found.");
        }
        return success;
    }

    /**
     * Returns whether the launch was started, not whether playback succeeded.
     */
    public abstract boolean play(Context context, PlayInfo playInfo);
}
