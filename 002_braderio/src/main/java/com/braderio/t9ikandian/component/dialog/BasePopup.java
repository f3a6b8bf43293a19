package com.braderio.t9ikandian.component.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 全屏弹窗基类: inflates the subclass's layout, then lets it find its views and set its listeners.
 */
public abstract class BasePopup extends PopupWindow {
    protected Context context;
    protected View rootView;

    public BasePopup(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(getLayoutResource(), null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        initView();
        initListeners();
    }

    protected abstract int getLayoutResource();

    protected abstract void initView();

    protected abstract void initListeners();
}
