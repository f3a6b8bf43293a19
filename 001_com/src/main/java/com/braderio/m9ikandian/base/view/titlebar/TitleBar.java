package com.braderio.m9ikandian.base.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：返回（有监听者时）、标题与右侧的视图；用 TitleBarBuilder 设定
 */
public class TitleBar extends LinearLayout {
    private final TitleBarBuilder builder;

    private TitleBar(TitleBarBuilder builder) {
        super(builder.context);
        this.builder = builder;
        init();
    }

    /**
     * 建立各视图（已建立时不再建立）
     */
    public void init() {
        if (getChildCount() > 0) {
            return;
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        if (builder.backgroundRes != 0) {
            setBackgroundResource(builder.backgroundRes);
        }
        if (builder.listener != null) {
            TextView backView = new TextView(getContext());
            backView.setText("返回");
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.listener.onTitleBarClick(TitleBarListener.KEY_BACK) && getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
            addView(backView);
        }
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
        private TitleBarListener listener;
        private int backgroundRes;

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

        public TitleBarBuilder setBackgroundRes(int resId) {
            this.backgroundRes = resId;
            return this;
        }

        public TitleBarBuilder setListener(TitleBarListener listener) {
            this.listener = listener;
            return this;
        }

        public TitleBar build() {
            return new TitleBar(this);
        }
    }
}
