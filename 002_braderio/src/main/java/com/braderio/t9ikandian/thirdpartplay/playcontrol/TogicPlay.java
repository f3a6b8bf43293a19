/*
 * Launches an external player's loading activity with a program id, a fixed category and a
 * zero-based episode index taken from videoNum. It returns false when videoNum cannot be parsed.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

/**
 * 打开Togic的Activity
 */
public class TogicPlay extends AbsPlayControl {

    private final String LOG_TAG = TogicPlay.class.getSimpleName();

    public static final String PACKAGENAME = "com.togic.livevideo";

    @Override
    public boolean play(Context ctx, PlayInfo playInfo) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("intent.extra.CATEGORY_ID", 1);

        // TASK_ON_HOME places the new task above the home screen, so leaving the player returns to
        // home.
        intent.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent.extra.PROGRAM_ID", playInfo.getVideoId());
        // videoNum is 1-based and the extra is 0-based, e.g. "3" becomes 2; a non-numeric or null
        // value makes play return false.
        try {
            intent.putExtra("intent.extra.CURRENT", Integer.parseInt(playInfo.getVideoNum()) - 1);
        } catch (NumberFormatException e) {
            return false;
        }
        // Uses the literal package name, which is the same string as PACKAGENAME. The packet's
        // package name is not used.
        intent.setComponent(new ComponentName("com.togic.livevideo", "com.togic.livevideo.PlayLoadActivity"));
        ctx.startActivity(intent);
        return true;
    }
}
