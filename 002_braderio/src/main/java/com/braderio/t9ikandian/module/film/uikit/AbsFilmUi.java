/*
 * Base for the film page's section views: each is a RelativeLayout that carries a firstTop flag
 * for its subclass to read and must implement loadImages to fill its covers on demand.
 */
package com.braderio.t9ikandian.module.film.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbsFilmUi extends RelativeLayout {

    protected boolean firstTop;

    public AbsFilmUi(Context context) {
        super(context);
    }

    public AbsFilmUi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFilmUi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFirstTop(boolean firstTop) {
        this.firstTop = firstTop;
    }

    public abstract void loadImages();
}
