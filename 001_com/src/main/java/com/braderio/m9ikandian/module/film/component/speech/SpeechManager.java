package com.braderio.m9ikandian.module.film.component.speech;

import android.app.Activity;
import android.content.Context;

import com.braderio.m9ikandian.router.SpeechSearchCallback;

/**
 * Stand-in for the speech recognition service, which is outside the app (nothing here records or
 * recognises): a recording reports that no speech was heard (an empty result), unless a test's own
 * call to setRecognisedText, or the run's (what the user says), handed it the text the service would have recognised.
 */
public class SpeechManager {
    private static SpeechManager instance;
    private static String recognisedText;

    public static synchronized SpeechManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    /**
     * The text the next recording recognises (once).
     */
    public static void setRecognisedText(String text) {
        recognisedText = text;
    }

    public void prepare() {
    }

    public void init(Context context, int mode) {
    }

    public void setMode(int mode) {
    }

    public void actionRecode(Activity activity, SpeechSearchCallback callback) {
        String text = recognisedText;
        recognisedText = null;
        callback.callback(text == null ? "" : text);
    }

    public void release() {
    }
}
