package com.braderio.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * 可监听滚动与触摸的 WebView（WebComponent 用它显示网页）
 */
public class ObservableWebView extends WebView {
    private OnScrollChangedListener scrollChangedListener;
    private OnWebViewTouchListener touchListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnWebViewTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }

    public ObservableWebView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    public void setOnWebViewTouchListener(OnWebViewTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 监听者先看到触摸事件，返回 true 时网页不再处理
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
