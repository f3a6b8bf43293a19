package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's share and sign-in SDK (com.umeng.socialize) entry point. There is no
 * sign-in service here: a sign-in reports an error, unless a test's own call to setSignInAnswer
 * gave the data that the platform's sign-in would answer with; then it completes with that data.
 */
public class UMShareAPI {

    /** The action that sign-in callbacks report. */
    public static final int ACTION_AUTH = 0;

    private static final UMShareAPI instance = new UMShareAPI();
    private static volatile Map<String, String> signInAnswer;

    public static UMShareAPI get(Context context) {
        ContextUtil.setContext(context.getApplicationContext());
        return instance;
    }

    /** For tests: the data a sign-in answers with from now on; null brings back the error. */
    public static void setSignInAnswer(Map<String, String> data) {
        signInAnswer = data;
    }

    /** Reports start, then the result, on the main thread, as the platform's sign-in would. */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> answer = signInAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (answer != null) {
                    listener.onComplete(platform, ACTION_AUTH, new HashMap<>(answer));
                } else {
                    listener.onError(platform, ACTION_AUTH, new IllegalStateException("no sign-in service on this host"));
                }
            }
        });
    }

    /** The platform apps' answers come back here on a device; none come here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
