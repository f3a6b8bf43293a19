/*
 * Launches the target app purely by a custom-scheme URI, with no action or component set.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

public class XiaoKPJlay extends AbsPlayControl {
    public static final String PKG_NAME = "com.konka.voole.video";

    @Override
    public boolean play(Context context, PlayInfo playInfo) {
        // Values are inserted without escaping, so an id containing "&" or "#" changes the query.
        // A null value becomes the text "null".
        Uri uri = Uri.parse(String.format("KONKA_VOOLE://?action=8&aid=%s&sid=%s", playInfo.getVideoId(), playInfo.getVideoNum()));
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        return checkAndStartActivity(context, intent);
    }
}
