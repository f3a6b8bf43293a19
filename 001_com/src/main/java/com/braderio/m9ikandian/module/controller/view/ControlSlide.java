package com.braderio.m9ikandian.module.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.module.controller.activity.LockScreenActivity;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;

/**
 * 滑动遥控板：上下左右滑动发方向键（0 上、1 下、2 左、3 右），点击发确定（4）。
 * 手指在板上时，遥控页、锁屏页不翻页
 */
public class ControlSlide extends ImageView {
    private final int slop;
    private float downX, downY;

    public ControlSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                setPagingEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                    ConnectController.getInstance().sendKey(4);
                } else if (Math.abs(dy) >= Math.abs(dx)) {
                    ConnectController.getInstance().sendKey(dy < 0 ? 0 : 1);
                } else {
                    ConnectController.getInstance().sendKey(dx < 0 ? 2 : 3);
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        return true;
    }

    /**
     * 放下这次滑动，页面又可翻页
     */
    public void reset() {
        downX = 0;
        downY = 0;
        setPagingEnabled(true);
    }

    private void setPagingEnabled(boolean enabled) {
        if (getContext() instanceof NewControlActivity) {
            ((NewControlActivity) getContext()).setPagingEnabled(enabled);
        } else if (getContext() instanceof LockScreenActivity) {
            ((LockScreenActivity) getContext()).setPagingEnabled(enabled);
        }
    }
}
