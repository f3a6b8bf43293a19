package com.braderio.t9ikandian.tv.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braderio.t9ikandian.tv.common.window.FloatViewManager;

/**
 * 电视上的下载进度提示
 */
public class ProgressOverlay {
    private static ProgressOverlay instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FloatViewManager window;
    private final LinearLayout view;
    private final TextView textView;
    private final ProgressBar progressBar;

    private ProgressOverlay(Context context) {
        Context app = context.getApplicationContext();
        window = new FloatViewManager(app);
        view = new LinearLayout(app);
        view.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(app);
        progressBar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
        view.addView(textView);
        view.addView(progressBar);
    }

    public static synchronized ProgressOverlay getInstance(Context context) {
        if (instance == null) {
            instance = new ProgressOverlay(context);
        }
        return instance;
    }

    public void update(final String text, final long current, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
                progressBar.setMax(100);
                progressBar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
                window.show(view);
            }
        });
    }

    public void hide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                window.dismiss(view);
            }
        });
    }
}
