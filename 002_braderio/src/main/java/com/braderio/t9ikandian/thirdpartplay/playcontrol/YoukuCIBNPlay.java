package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

/**
 * 打开CIBN的Activity
 */
public class YoukuCIBNPlay extends AbsPlayControl {

    public static final String PACKAGENAME = "com.cibn.tv";

    @Override
    public boolean play(Context ctx, PlayInfo playInfo) {
        String url = String.format("cykew://detail?showid=%s", playInfo.getVideoId());
        // The id is inserted without URL encoding.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK takes effect only alongside NEW_TASK, clearing the target's existing task
        // first.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(Uri.parse(url));
        ctx.startActivity(intent);
        return true;
    }
}
