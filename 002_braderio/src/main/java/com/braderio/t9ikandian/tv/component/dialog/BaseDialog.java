/*
 * Base for dialog fragments. onCreateView strips the window title and sets a transparent
 * background, then inflates the subclass layout into rootView. It then calls initViews and
 * initData in that order, so views are already found when data loading starts.
 */
package com.braderio.t9ikandian.tv.component.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import com.braderio.t9ikandian.tv.R;


/**
 * Dialog基类
 */
public abstract class BaseDialog extends DialogFragment {

    protected FragmentActivity activity;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 去掉该页面的Title
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        activity = getActivity();
        int layoutId = getLayoutResId();
        rootView = inflater.inflate(layoutId, container, false);
        initViews();
        initData();
        return rootView;
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Unchecked cast: the caller's target type must match the view's real class, or a
     * ClassCastException arises at the assignment. It only works after onCreateView has set
     * rootView.
     */
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }
}
