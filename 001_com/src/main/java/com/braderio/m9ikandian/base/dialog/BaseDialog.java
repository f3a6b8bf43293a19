/*
 * Base for the app's DialogFragments. onCreateView removes the dialog title, makes the window
 * background transparent, inflates the subclass layout, then calls initViews and then initData, so
 * subclasses can fill views they have just looked up. show and dismiss are overridden to commit
 * with state loss allowed, so calling them after the host has saved its state does not throw.
 * dismiss also does nothing once the activity is finishing or the dialog is not showing.
 */
package com.braderio.m9ikandian.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;


import java.lang.reflect.Field;
import com.zsdgan.fjpsghish.R;

public abstract class BaseDialog extends DialogFragment {
    /**
     * The inflated layout; it is null until onCreateView runs, so findView must not be called
     * before then.
     */
    protected View rootView;

    /**
     * Set from getActivity in onCreateView, so it is null before the view is created.
     */
    protected FragmentActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Dialog dlg = getDialog();
        // With no dialog, the ContextWrapper chain is unwrapped to find the hosting activity,
        // which is finished while super is skipped. Only when no activity turns up does the
        // fragment switch to non-dialog mode, so super does not try to put the view into a dialog.
        if (dlg == null) {
            Context context = getContext();
            while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
                context=((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof FragmentActivity) {
                FragmentActivity fa=(FragmentActivity) context;
                fa.finish();
                return;
            }else{
                setShowsDialog(false);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getDialog() is taken to be non-null here. The title feature has to be requested before
        // DialogFragment sets the content view, which it does later in onActivityCreated.
        Window window = getDialog().getWindow();
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        // 将dialog窗口的背景设为透明
        window.setBackgroundDrawableResource(R.color.Transparent);

        activity = getActivity();
        // attachToRoot is false because the view is handed to the dialog later, not added to
        // container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        initData();

        return rootView;
    }


    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Unchecked generic cast to whatever type the caller assigns; returns null if the id is not in
     * the inflated layout.
     */
    protected <T extends View> T findView(@IdRes int id) {
        return rootView.findViewById(id);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing an instance that is already attached first dismisses it. That removal is
        // committed, not run at once, so if it is still pending the check below sees the fragment
        // added, visible or removing and returns without adding it again.
        synchronized(this) {
            if (this.isAdded()) {
                dismiss();
            }
            try {
                // Sets DialogFragment's private flags the way its own show does, so the fragment
                // counts as shown when the hand-built transaction below adds it. A missing field
                // is only logged, and the add still goes ahead.
                Field fieldDismissed = DialogFragment.class.getDeclaredField("mDismissed");
                fieldDismissed.setAccessible(true);
                fieldDismissed.setBoolean(this,false);
                Field fieldShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
                fieldShownByMe.setAccessible(true);
                fieldShownByMe.setBoolean(this,true);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            if (this.isAdded() || this.isVisible() || this.isRemoving()){
                return;
            }else {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                // Allowing state loss lets a show after onSaveInstanceState go through instead of
                // throwing.
                ft.commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void dismiss() {
        Activity activity = getActivity();
        // Calls while detached, while the activity is finishing, or when no dialog is showing do
        // nothing, so a second dismiss has no effect.
        if (activity != null && !activity.isFinishing()) {
            if (getDialog() != null && getDialog().isShowing()) {
                dismissAllowingStateLoss();
            }
        }
    }

}
