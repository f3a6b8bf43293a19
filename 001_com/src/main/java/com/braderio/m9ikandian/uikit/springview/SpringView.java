package com.braderio.m9ikandian.uikit.springview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container around one content view: the layout's child, or the view handed to
 * the constructor (a WebView). Pulling the content down past the header's height and letting go
 * calls OnRefreshListener.onRefresh, pulling it up past the footer's height calls onLoadMore. The
 * header or footer then stays open until finishRefresh.
 */
public class SpringView extends ViewGroup {

    /** FOLLOW: the header and footer move with the content. */
    public enum SpringType {
        FOLLOW
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnScrollCallback {
        /** The content is pulled by distance px, down if positive, up if negative. */
        void onScroll(int distance);

        /** The content is back in place. */
        void onScrollEnd();
    }

    private static final int SPRING_DURATION = 300;

    private View content;
    private SpringHeaderView header;
    private SpringHeaderView footer;
    private OnRefreshListener listener;
    private OnScrollCallback scrollCallback;
    private boolean enable = true;
    // 头部或尾部正在刷新/加载, 直到finishRefresh
    private boolean working;
    private float downY;
    private final int touchSlop;
    private ValueAnimator springAnimator;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SpringView(Context context, View content) {
        this(context, (AttributeSet) null);
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (content == null && getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    /**
     * FOLLOW is the only type: the header and footer always move with the content.
     */
    public void setType(SpringType type) {
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setScrollCallback(OnScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public void setHeader(SpringHeaderView header) {
        removeView(this.header);
        this.header = header;
        addView(header);
    }

    public void setFooter(DefaultFooter footer) {
        removeView(this.footer);
        this.footer = footer;
        addView(footer);
    }

    /**
     * Closes the open header or footer.
     */
    public void finishRefresh() {
        if (working) {
            working = false;
            springTo(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthSpec, child == content ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        // 头部在内容上方, 尾部在内容下方, 拉动时随内容一起滚入
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || working || content == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && header != null && !content.canScrollVertically(-1)
                    || dy < -touchSlop && footer != null && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable || working) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                if (springAnimator != null) {
                    springAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 阻尼: 内容只跟随手指移动距离的一半
                pull((int) ((ev.getY() - downY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private void pull(int distance) {
        if (distance > 0 && header == null || distance < 0 && footer == null) {
            distance = 0;
        }
        scrollTo(0, -distance);
        SpringHeaderView handler = distance > 0 ? header : footer;
        if (handler != null) {
            handler.onPull(Math.abs(distance) >= handler.getHeight());
        }
        if (scrollCallback != null) {
            scrollCallback.onScroll(distance);
        }
    }

    private void release() {
        int distance = -getScrollY();
        SpringHeaderView handler = distance > 0 ? header : footer;
        if (distance == 0 || handler == null || Math.abs(distance) < handler.getHeight()) {
            springTo(0);
            return;
        }
        working = true;
        handler.onStart();
        springTo(distance > 0 ? handler.getHeight() : -handler.getHeight());
        if (listener != null) {
            if (distance > 0) {
                listener.onRefresh();
            } else {
                listener.onLoadMore();
            }
        }
    }

    /**
     * Moves the content to the given pull distance; at 0 the header and footer are reset.
     */
    private void springTo(final int distance) {
        if (springAnimator != null) {
            springAnimator.cancel();
        }
        springAnimator = ValueAnimator.ofInt(-getScrollY(), distance).setDuration(SPRING_DURATION);
        springAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                scrollTo(0, -value);
                if (scrollCallback != null) {
                    scrollCallback.onScroll(value);
                }
            }
        });
        if (distance == 0) {
            springAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (getScrollY() != 0) {
                        return;
                    }
                    if (header != null) {
                        header.onPull(false);
                    }
                    if (footer != null) {
                        footer.onPull(false);
                    }
                    if (scrollCallback != null) {
                        scrollCallback.onScrollEnd();
                    }
                }
            });
        }
        springAnimator.start();
    }
}
