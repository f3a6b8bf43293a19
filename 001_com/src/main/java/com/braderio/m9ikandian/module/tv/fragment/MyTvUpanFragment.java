/*
 * Shows the file-management entry on the TV mirror screen, and tapping it opens
 * TvFileManagerActivity. The entry layout is looked up in onInitView and given this fragment as
 * its click listener, so it is the only view that reacts.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.module.tv.activity.TvFileManagerActivity;
import com.braderio.m9ikandian.module.tv.R;

/**
 * 描述: 电视同屏-文件管理
 */

public class MyTvUpanFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout panLayout;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_tv_upan;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        panLayout = (LinearLayout)findView(R.id.ll_pan);
        panLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check keeps the launch limited to the entry layout, since it is the only view
        // registered with this listener.
        if(v.getId()==R.id.ll_pan){
            Intent intent = new Intent();
            intent.setClass(getContext(), TvFileManagerActivity.class);
            startActivity(intent);
        }
    }
}
