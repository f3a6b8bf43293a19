/*
 * An ImageButton that swaps its image between two drawables as it gains or loses focus, after the
 * base class has handled the change.
 */
package com.braderio.t9ikandian.component.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.braderio.t9ikandian.R;

public class FocusView extends ImageButton {

    public FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFocusChanged(boolean isFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(isFocus, direction, previouslyFocusedRect);

        if (isFocus)
            setFocusedImage();
        else
            setUnfocusedImage();

    }
    private void setUnfocusedImage(){
        setImageResource(R.drawable.cj);
    }

    private void setFocusedImage(){
        setImageResource(R.drawable.d2);
    }

}
