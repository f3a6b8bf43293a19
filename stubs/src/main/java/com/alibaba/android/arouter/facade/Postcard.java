package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Stand-in for ARouter's Postcard: a route path with the extras and the transition that go with
 * it; navigation starts the route's activity or hands out its service (ARouter stand-in).
 */
public final class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();
    private int enterAnim = -1;
    private int exitAnim = -1;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    /** Starts the route's activity from the application, or returns its service; null for an unknown path. */
    public Object navigation() {
        return ARouter.getInstance().navigation(null, this, -1);
    }

    /** Starts the route's activity from the given one, for a result when requestCode >= 0. */
    public Object navigation(Activity activity, int requestCode) {
        return ARouter.getInstance().navigation(activity, this, requestCode);
    }
}
