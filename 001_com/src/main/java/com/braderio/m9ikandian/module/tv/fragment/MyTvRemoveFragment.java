/*
 * Inflates fragment_tv_remove with no view setup or listeners, so the screen has only the layout's
 * static content.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.module.tv.R;

public class MyTvRemoveFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tv_remove;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {

    }
}
