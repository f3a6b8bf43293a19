/*
 * VideoView that starts unfocusable and, if it still gains focus, passes that focus on to
 * backFocusView.
 */
package com.braderio.t9ikandian.module.film.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class NoFocusableVideoView extends VideoView {

    /**
     * View that receives focus whenever this view gains it; while it is null, focus stays here.
     */
    private View backFocusView;

    public View getBackFocusView() {
        return backFocusView;
    }

    public void setBackFocusView(View backFocusView) {
        this.backFocusView = backFocusView;
    }

    public NoFocusableVideoView(Context context) {
        this(context, null);
    }

    public NoFocusableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoFocusableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // After handing focus on, this clears focusable again so that later focus searches
                // skip this view.
                if (backFocusView != null && hasFocus) {
                    backFocusView.requestFocus();
                    v.setFocusable(false);
                }
            }
        });
    }


}
