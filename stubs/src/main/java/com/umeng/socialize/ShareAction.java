package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the phone's share and sign-in SDK (com.umeng.socialize) share request. There is
 * no share service here: share reports start, then an error, on the main thread.
 */
public class ShareAction {

    private static final String TAG = "ShareAction";

    private UMWeb media;
    private UMShareListener listener;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void share() {
        Log.i(TAG, "share " + media + " to " + platform + ": no share service on this host");
        final UMShareListener callback = listener;
        final SHARE_MEDIA to = platform;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(to);
                    callback.onError(to, new IllegalStateException("no share service on this host"));
                }
            });
        }
    }
}
