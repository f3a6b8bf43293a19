/*
 * An ImageButton that shows one background drawable while focused and another otherwise. On every
 * focus change it passes the new state to an optional listener and writes a log line under the tag
 * "focus". The listener is kept in a public field and set through setChangListener, and
 * super.onFocusChanged runs before the background is swapped.
 */
package com.braderio.t9ikandian.component.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;

import com.braderio.t9ikandian.R;

/**
 * Switches its background frame when the focus changes.
 */

public class FocusFrameWrapView extends ImageButton {

    public FocusFrameWrapView(Context context) {
        super(context);
    }

    public FocusFrameWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean focused = false;


    @Override
    protected void onFocusChanged(boolean isFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(isFocus, direction, previouslyFocusedRect);

        if (isFocus) {
            focused = true;
            setFocusedBackground();
            if (focusChangeListener != null) {
                focusChangeListener.onFocusStateChanged(true);
            }
            Log.i("focus", "focus");
        } else {
            focused = false;
            setUnfocusedBackground();
            if (focusChangeListener != null) {
                focusChangeListener.onFocusStateChanged(false);
            }
            Log.i("focus", "nofocus");
        }
    }

    private void setUnfocusedBackground() {
        setBackgroundResource(R.drawable.d4);
    }

    private void setFocusedBackground() {
        setBackgroundResource(R.drawable.d3);
    }


    private void setTmp(float d) {

    }

    public FocusChangeListener focusChangeListener;

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setChangListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public interface FocusChangeListener {
        void onFocusStateChanged(boolean isFocused);
    }
}
