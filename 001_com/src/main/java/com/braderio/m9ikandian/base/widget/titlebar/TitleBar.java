package com.braderio.m9ikandian.base.widget.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：返回与标题
 */
public class TitleBar extends LinearLayout {
    public static final int KEY_BACK = 53;

    private TitleBar(final Activity activity, String title, final TitleBarListener listener) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView back = new TextView(activity);
        back.setText("返回");
        back.setTextColor(Color.BLACK);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null || listener.onTitleBarClick(KEY_BACK)) {
                    activity.finish();
                }
            }
        });
        addView(back);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public static class TitleBarBuilder {
        private final Activity activity;
        private String title;
        private TitleBarListener listener;

        public TitleBarBuilder(Activity activity) {
            this.activity = activity;
        }

        public TitleBarBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TitleBarBuilder setListener(TitleBarListener listener) {
            this.listener = listener;
            return this;
        }

        public TitleBar build() {
            return new TitleBar(activity, title, listener);
        }
    }
}
