/*
 * Plays the given SoundPlayer sound and then shows a short toast only when the text is non-empty,
 * so null or empty text gives the sound alone.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastNotifier {
    public static void updateStatusAndToast(Context context, int type, String toastText) {
        SoundPlayer.getInstance(context).play(type);
        if (!TextUtils.isEmpty(toastText)) {
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        }
    }
}
