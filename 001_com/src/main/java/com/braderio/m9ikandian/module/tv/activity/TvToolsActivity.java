package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderio.m9ikandian.base.adapter.BaseRecyclerAdapter;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.view.titlebar.TitleBar;
import com.braderio.m9ikandian.base.view.titlebar.TitleBarListener;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.ToolsAdapter;
import com.braderio.m9ikandian.module.tv.dialog.TvCleanTimeSelectDialog;

/**
 * 电视工具：分组的工具格子，点击打开各工具
 */
public class TvToolsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_tools;
    }

    @Override
    protected View createTitleBar() {
        return new TitleBar.TitleBarBuilder(this).setTitle(getString(R.string.text_tv_tools)).setListener(new TitleBarListener() {
            @Override
            public boolean onTitleBarClick(int keyCode) {
                return true;
            }
        }).build();
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = findView(R.id.rv_tv_tools);
        final ToolsAdapter adapter = new ToolsAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, ToolsAdapter.SPAN_COUNT);
        // 分组标题占一整行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == ToolsAdapter.TYPE_TITLE ? ToolsAdapter.SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                if (viewHolder instanceof ToolsAdapter.ToolViewHolder) {
                    openTool(((ToolsAdapter.ToolViewHolder) viewHolder).itemId);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void openTool(int id) {
        Class<?> page = null;
        if (id == ToolsAdapter.ID_UPNP) {
            page = UpnpActivity.class;
        } else if (id == ToolsAdapter.ID_FILE_MANAGER) {
            page = TvUpFileManagerActivity.class;
        } else if (id == ToolsAdapter.ID_DEPT_CLEAN) {
            page = TvCleanTrashActivity.class;
        } else if (id == ToolsAdapter.ID_PARENT_SETTING) {
            page = ParentSetActivity.class;
        } else if (id == ToolsAdapter.ID_ABOUT_TV) {
            page = AboutTvActivity.class;
        } else if (id == ToolsAdapter.ID_CLEAN_DEEP_MANAGER) {
            page = DepthManagementActivity.class;
        } else if (id == ToolsAdapter.ID_TIMED_CLEANUP) {
            TvCleanTimeSelectDialog.newInstance(true).show(getSupportFragmentManager(), "clean_time");
        }
        if (page != null) {
            startActivity(new Intent(this, page));
        }
    }
}
