package com.braderio.t9ikandian.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 流星: short white streaks falling from the top right to the bottom left while running.
 */
public class NewMeteorView extends View {
    private static final int COUNT = 6;
    private final float[] xs = new float[COUNT];
    private final float[] ys = new float[COUNT];
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    public NewMeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    public void setRunning(boolean running) {
        this.running = running;
        invalidate();
    }

    /**
     * 停止并释放: no frame is drawn after this.
     */
    public void release() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running || getWidth() == 0) {
            return;
        }
        for (int i = 0; i < COUNT; i++) {
            if (ys[i] == 0 || ys[i] > getHeight() || xs[i] < 0) {
                xs[i] = random.nextInt(getWidth()) + getWidth() / 2;
                ys[i] = 1;
            }
            canvas.drawLine(xs[i], ys[i], xs[i] + 40, ys[i] - 40, paint);
            xs[i] -= 12;
            ys[i] += 12;
        }
        postInvalidateDelayed(30);
    }
}
