package com.braderio.m9ikandian.module.mirror.component.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the phone's reverse-screen (mirroring) screen, which shows the TV's screen on the
 * phone: that module (a video receiver and renderer) is not part of this program. The class is
 * here so the app's packet handler can tell whether it is in front; nothing starts it.
 */
public class ReverseScreenActivity extends FragmentActivity {
}
