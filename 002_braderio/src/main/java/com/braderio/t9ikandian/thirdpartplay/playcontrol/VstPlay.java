/*
 * Opens video-on-demand playback by an implicit `ACTION_VIEW` on a custom URI, passing the video
 * id and, for most types, an episode number.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

public class VstPlay extends AbsPlayControl {
    public static final String PKG_NAME = "net.myvst.v2";
    public static final String PLAY_ACTIVITYNAME_VST = "com.vst.allinone.vod.PlayActivity";

    @Override
    public boolean play(Context context, PlayInfo playInfo) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // `FLAG_ACTIVITY_CLEAR_TASK` only takes effect together with `FLAG_ACTIVITY_NEW_TASK`, so
        // both must stay.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse("vst://myvst.v2/mediaplayer/vod"));
        i.putExtra("uuid", playInfo.getVideoId());
        // For any other type, including null, videoNum must parse as an int. Otherwise
        // play returns false.
        if (!TextUtils.equals("zongyi", playInfo.getVideoType())) {
            // `TextUtils.equals` above is null-safe, so a null type takes this branch rather than
            // throwing.
            try {
                i.putExtra("setnum", Integer.parseInt(playInfo.getVideoNum()));
            } catch (NumberFormatException e) {
                // Returns before the resolve check, so a bad episode number fails even when the
                // app is installed.
                return false;
            }
        }
        return checkAndStartActivity(context, i);
    }
}
