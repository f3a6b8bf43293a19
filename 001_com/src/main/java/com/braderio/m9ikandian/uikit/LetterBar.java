package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index of the initials A to Z and #. Touching or sliding onto a letter hands its index
 * and the letter to the listener, which scrolls its list to the first entry with that initial.
 */
public class LetterBar extends View {

    public interface LetterSelectedListener {
        void scrollToMatch(int position, String letter);
    }

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterSelectedListener listener;
    private int selected = -1;

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterSelectedListener(LetterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * LETTERS.length());
                index = Math.max(0, Math.min(index, LETTERS.length() - 1));
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.scrollToMatch(index, LETTERS.substring(index, index + 1));
                    }
                }
                break;
            default:
                selected = -1;
                invalidate();
                break;
        }
        return true;
    }
}
