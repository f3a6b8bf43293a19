/*
 * Draws one line of text, left-aligned and vertically centred, with a text size equal to the
 * view's height, so the glyphs grow with the view. The text and colour come from the FitText
 * attributes at indices 0 and 1, with an empty string and blue as defaults. onSizeChanged copies
 * the height and colour into the paint, and the setters trigger a redraw.
 */
package com.braderio.t9ikandian.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.braderio.t9ikandian.R;


/**
 * FileModelFitTextView 字体自适应分辨率
 */

public class FileModelFitTextView extends View {
    private String text = "";
    private int textColor =  Color.BLUE;
    private Paint textPaint;

    public FileModelFitTextView(Context context) {
        this(context, null);
    }

    public FileModelFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileModelFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FitText);
        String attrText = typedArray.getString(0);
        if (attrText != null) {
            text = attrText;
        }
        textColor = typedArray.getColor(1, Color.BLUE);
        typedArray.recycle();
        initPaint();
    }


    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // Writes the paint at once, so the new colour shows on the next draw without waiting for a
        // size change.
        textPaint.setColor(textColor);
        invalidate();
    }

    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text size in pixels equals the full height, so a view 60 pixels high draws 60-pixel
        // text; the attribute colour first reaches the paint here.
        textPaint.setTextSize(h);
        textPaint.setColor(textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = this.text;
        textPaint.measureText(text);
        float initX = 0;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float height = getHeight() / 2;
        // Moves the baseline down from the vertical middle by half of ascent minus descent, which
        // centres the glyph box. Example: height 100, ascent -80 and descent 20 give a baseline of
        // 50 + 30 = 80.
        float baseLine = height + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
        canvas.drawText(text, initX, baseLine, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // super.onMeasure has already set a size; only dimensions measured AT_MOST, such as
        // wrap_content, are replaced by 300, while EXACTLY and UNSPECIFIED keep it.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(300, 300);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(300, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, 300);
        }
    }
}
