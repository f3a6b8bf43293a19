/*
 * Playback overlay that shows a title, the current and total time, and a progress bar. Callers
 * push values through the setters. The two time setters format milliseconds through one shared
 * Formatter that writes into a reused StringBuilder. The progress setters pass raw values to the
 * bar, so max and progress must use the same unit.
 */
package com.braderio.t9ikandian.module.upnp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.util.Formatter;
import java.util.Locale;
import com.braderio.t9ikandian.module.upnp.R;

/**
 * 控制器
 */

public class MediaController extends RelativeLayout {

    private StringBuilder formatBuilder;
    private Formatter formatter;

    private TextView nameView;
    private TextView curTimeView;
    private TextView totalTimeView;
    private ProgressBar progressBar;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_media_controller, this);
        //格式化工具
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        nameView = (TextView) findViewById(R.id.tv_name_media_controller);
        curTimeView = (TextView) findViewById(R.id.tv_cur_time_media_controller);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time_media_controller);
        progressBar = (ProgressBar) findViewById(R.id.pb_player_media_controller);
    }

    /**
     * 将毫秒转换成时:分:秒格式
     */
    private String formatTime(int timeMs) {
        // Integer division drops sub-second parts: 3725000 ms gives 3725 s, which is 1 h, 2 min
        // and 5 s, shown as 1:02:05. 65000 ms shows 01:05 because hours are zero.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to formatBuilder, so it is emptied first, or the new time would follow
        // the previous one.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 设置电影名
     */
    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * 设置当前进度时间
     */
    public void setProgressTime(int progressTime) {
        curTimeView.setText(formatTime(progressTime));
    }

    /**
     * 设置电影总时间
     */
    public void setTotalTime(int totalTime) {
        totalTimeView.setText(formatTime(totalTime));
    }

    /**
     * 总进度
     */
    public void setProgressMax(int progress) {
        // Sets the range for setProgress; ProgressBar clamps the progress into 0..max.
        progressBar.setMax(progress);
    }

    /**
     * 进度
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * 名字
     */
    public void setNameText(String name) {
        if (null != nameView)
            nameView.setText(name);
    }
}
