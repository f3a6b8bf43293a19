package com.braderio.t9ikandian.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the fragments: inflates the layout once, lets the subclass find its views, then load its
 * data.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResource(), container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    protected abstract int getLayoutResource();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }
}
