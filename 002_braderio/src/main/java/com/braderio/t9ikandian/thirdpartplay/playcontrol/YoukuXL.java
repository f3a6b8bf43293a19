/*
 * Opens an external video app's welcome activity with a detail deep-link URI built from the video
 * id, clearing any existing task first. It always returns true.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

/**
 * 打开优酷的Activity
 */
public class YoukuXL extends AbsPlayControl {

    @Override
    public boolean play(Context ctx, PlayInfo playInfo) {
        String showId = playInfo.getVideoId();

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setComponent(new ComponentName("com.youku.tv.c", "com.youku.tv.WelcomeActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK with NEW_TASK empties the target task before the welcome activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The same video id fills both showid and videoid, so id X gives
        // detail?showid=X&videoid=X.
        intent.setData(Uri.parse(String.format("youkutv://detail?showid=%s&videoid=%s", showId, showId)));
        ctx.startActivity(intent);

        return true;
    }
}
