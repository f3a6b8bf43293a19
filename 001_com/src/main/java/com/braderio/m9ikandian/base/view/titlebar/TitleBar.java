package com.braderio.m9ikandian.base.view.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：标题与右侧的视图；用 TitleBarBuilder 设定，init() 后显示
 */
public class TitleBar extends LinearLayout {
    private final TitleBarBuilder builder;

    private TitleBar(TitleBarBuilder builder) {
        super(builder.context);
        this.builder = builder;
    }

    public void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(getContext());
        titleView.setText(builder.title);
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (builder.rightView != null) {
            builder.rightView.setTag(builder.rightTag);
            addView(builder.rightView);
        }
    }

    public static class TitleBarBuilder {
        private final Context context;
        private String title;
        private View rightView;
        private String rightTag;

        public TitleBarBuilder(Context context) {
            this.context = context;
        }

        public TitleBarBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TitleBarBuilder addRightView(View view, String tag) {
            this.rightView = view;
            this.rightTag = tag;
            return this;
        }

        /**
         * 0：白底黑字（唯一的样式）
         */
        public TitleBarBuilder setStyle(int style) {
            return this;
        }

        public TitleBar build() {
            return new TitleBar(this);
        }
    }
}
