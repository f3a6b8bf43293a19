/*
 * Draws a row of page-indicator bars plus one highlighted bar that slides between them as pages
 * scroll. The constructor reads colours and sizes from styled attributes. onSizeChanged stores the
 * view size that onDraw needs, and setPageSize and setPosition change what is drawn and request a
 * redraw. Nothing is drawn until the page count is positive.
 */
package com.braderio.t9ikandian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braderio.t9ikandian.R;

public class SlidePointView extends View {
	private final String tag = "SlidePointView";
    private Paint paint;
    private int pageSize; 
    private float pageOffset = 0;
    private int currentPage = 0;
    private int viewWidth; 
    private int viewHeight; 
    private int normalColor; 
    private int selectedColor; 
    private float normalWidth;
    private float selectedWidth; 
    private float dotHeight;   
    private float selectedHeight;
    private float dotStep;
    
    public SlidePointView(Context context) {
        this(context, null);
    }

    public SlidePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray tArray = context.obtainStyledAttributes(attrs,R.styleable.SlidePointView);
        // Attribute values are fetched by their position in the R.styleable.SlidePointView array,
        // and the dimension defaults are raw pixels.
        normalColor = tArray.getColor(1, 0xff303030); 
        selectedColor = tArray.getColor(0, 0xffffffff); 
        
        normalWidth = tArray.getDimension(5, 80);
        dotHeight = tArray.getDimension(4, 20);
        
        selectedWidth = tArray.getDimension(3, 80);
        selectedHeight = tArray.getDimension(2, 20);
        // distance between dots: dot width plus margin
        dotStep = tArray.getDimension(6, 80) + normalWidth;
        
        tArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);//设置抗锯齿
    }

    /**
     * offset is the fraction of the way from position towards the next page; onDraw hides the
     * highlight when it is negative.
     */
    public void setPosition(int position, float offset, int offsetPixel) {
        this.currentPage = position;
        this.pageOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageSize > 0) {
            paint.setColor(normalColor);
            // dots are laid out from the right edge towards the left
            float startX = viewWidth - normalWidth; 
            float top = (viewHeight - dotHeight) / 2;
            for (int i = 0; i < pageSize; i++) {
                // With width 500, bar width 80 and step 160, three bars start at x = 420, 260 and
                // 100.
                float left = startX - i * dotStep;
                float right = startX - i * dotStep;
                canvas.drawRect(left , top , normalWidth + right ,top + dotHeight , paint);
            }
            paint.setColor(selectedColor);
            if (pageOffset >= 0) {
                // temp is the leftmost bar's x plus currentPage steps, so page 0 sits on the
                // leftmost bar; in that example, page 1 with offset 0.5 gives 100 + 160 + 80 =
                // 340.
                float temp = startX - (pageSize - 1) * dotStep + currentPage * dotStep;
                float selectTemp = pageOffset * dotStep + temp;
                canvas.drawRect(selectTemp, top, selectTemp + selectedWidth,top + dotHeight, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // onDraw anchors the rightmost bar to this width and centres the bars vertically in this
        // height.
        viewWidth = w;
        viewHeight = h;
    }

    public void setPageSize(int size) {
        this.pageSize = size;
        invalidate(); 
    }
}
