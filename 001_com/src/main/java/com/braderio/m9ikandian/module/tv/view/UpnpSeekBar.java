package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 投屏播放的进度（毫秒）
 */
public class UpnpSeekBar extends SeekBar {

    public UpnpSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onProgress(int current, int total) {
        setMax(total);
        setProgress(current);
    }
}
