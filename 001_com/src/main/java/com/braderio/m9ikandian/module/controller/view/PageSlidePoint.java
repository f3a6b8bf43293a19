package com.braderio.m9ikandian.module.controller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页圆点：每页一个灰点，白点随翻页移动
 */
public class PageSlidePoint extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageSize;
    private float position;

    public PageSlidePoint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        invalidate();
    }

    public void updateScroll(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position + positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float startX = (getWidth() - step * (pageSize - 1)) / 2;
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < pageSize; i++) {
            canvas.drawCircle(startX + step * i, y, radius, paint);
        }
        if (pageSize > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(startX + step * position, y, radius, paint);
        }
    }
}
