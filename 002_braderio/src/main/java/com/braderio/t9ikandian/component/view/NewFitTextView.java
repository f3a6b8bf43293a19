/*
 * Draws one line of text sized to the view's height in pixels, left-aligned and vertically
 * centred. The constructor reads the text and color from XML attributes, onSizeChanged applies the
 * size and color to the paint once the height is known, and onDraw places the baseline from the
 * font metrics. onMeasure falls back to 300px for each side whose spec is AT_MOST.
 */
package com.braderio.t9ikandian.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.braderio.t9ikandian.R;


public class NewFitTextView extends View {
    private String text = "";
    private Paint paint;
    private int textColor = 0xFF0000FF;


    public NewFitTextView(Context context) {
        this(context, null);
    }

    public NewFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is read as the text and index 1 as the color, following the attribute order of
        // R.styleable.FitText; getString yields null when the layout gives no text.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.FitText);
        text = styledAttributes.getString(0);
        textColor = styledAttributes.getColor(1, 0xFF0000FF);
        styledAttributes.recycle();
        initPaint();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(textColor);
        invalidate();
    }

    /**
     * The paint gets neither size nor color here, so before the first onSizeChanged it uses Paint
     * defaults.
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // text size follows the view height
        int i = h;
        paint.setTextSize(i);
        // The color read in the constructor reaches the paint only here, because initPaint leaves
        // it unset.
        paint.setColor(textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = this.text;
        paint.measureText(text);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int height = getHeight();
        float x = 0;
        // Adding half of ascent-minus-descent to the middle centres the glyph box: for height 100
        // with ascent -93 and descent 24, y = 50 + 34.5 = 84.5. height / 2 uses integer division.
        float y = height / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
        canvas.drawText(text, x, y, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and UNSPECIFIED specs keep the size that super.onMeasure already set.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(300, 300);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(300, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, 300);
        }
    }
}
