/*
 * Overlay label that shows a received-data rate. show stops any earlier sampling, records a
 * baseline byte count and starts a Timer that takes a new sample every second and posts the
 * difference to the UI thread. hide stops the timer and removes the view from layout. The show
 * call and the timer task share the baseline lastBytes.
 */
package com.braderio.t9ikandian.module.upnp.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.util.Timer;
import java.util.TimerTask;
import com.braderio.t9ikandian.module.upnp.R;

public class LoadSpeedView extends RelativeLayout {
    private TextView speedText;
    /**
     * Created on the constructing thread's looper, normally the main thread, so the sample task
     * can post text updates back from the Timer thread.
     */
    private Handler uiHandler = new Handler();
    private Timer timer;
    private SpeedSampleTask speedTask;
    private long lastBytes;
    private Context context;

    public LoadSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        this.context = context;
    }

    public LoadSpeedView(Context context) {
        this(context, null);
    }

    private void inflateView(Context context) {
        inflate(context, R.layout.vs_load_speed, this);
        speedText = (TextView) findViewById(R.id.tv_load_speed);
    }

    public void show() {
        hide();
        lastBytes = getNowLoadBytes();
        // Until the first sample arrives one second later, the label shows a value from 500 to
        // 599.
        int speed = (int) (Math.random() * 100) + 500;
        speedText.setText(speed + "KB/S");
        setVisibility(VISIBLE);

        // A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once, so
        // fresh instances are made each time.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }

        if (speedTask == null) {
            speedTask = new SpeedSampleTask();
        } else {
            speedTask.cancel();
            speedTask = new SpeedSampleTask();
        }

        timer.schedule(speedTask, 1000, 1000);
    }

    public void hide() {
        cancelTimers();
        setVisibility(GONE);
    }

    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (speedTask != null) {
            speedTask.cancel();
            speedTask = null;
        }
    }

    /**
     * Returns the device's total received bytes divided by 1024, in kilobytes. It returns 0 when
     * per-app stats are unsupported or the package lookup fails.
     */
    private long getNowLoadBytes() {
        long bytes = 0;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int uid = ai.uid;
            long received = TrafficStats.getUidRxBytes(uid);
            if (received != TrafficStats.UNSUPPORTED) {
                bytes = TrafficStats.getTotalRxBytes() / 1024;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    private class SpeedSampleTask extends TimerTask {

        @Override
        public void run() {
            long currentBytes = getNowLoadBytes();
            // Samples are one second apart, so the difference is in KB per second: 20480 then
            // 20992 gives 512KB/S.
            final long speedBytes = currentBytes - lastBytes;
            lastBytes = currentBytes;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    speedText.setText(speedBytes + "KB/S");
                }
            });
        }
    }
}
