package com.braderio.m9ikandian.base.containers;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: inflates getLayoutId(), then onInitView().
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    /**
     * 进入本页的来源
     */
    protected String source;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        onInitView(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * 布局文件
     */
    public abstract int getLayoutId();

    /**
     * 初始化视图
     */
    public abstract void onInitView(View view, @Nullable Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) rootView.findViewById(id);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 页面名（日志用）
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
