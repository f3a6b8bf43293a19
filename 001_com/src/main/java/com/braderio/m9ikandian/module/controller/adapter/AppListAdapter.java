/*
 * Shows one page of at most eight apps from a shared app list. The adapter is built for a fixed
 * page number, and setAppList replaces the list and redraws. getItemCount and onBindItem both map
 * the page number onto the list at eight entries per page.
 */
package com.braderio.m9ikandian.module.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.adapter.BaseRecyclerAdapter;
import com.braderio.m9ikandian.base.entity.AppInfoModel;

import java.util.ArrayList;
import java.util.List;
import com.zsdgan.fjpsghish.R;

public class AppListAdapter extends BaseRecyclerAdapter<AppListAdapter.AppViewHolder> {

    private int pageIndex;

    private List<AppInfoModel> mList = new ArrayList<>();

    public AppListAdapter(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        // The list index is pageIndex * 8 + position; for example, page 2 position 3 reads entry
        // 19.
        AppInfoModel appInfoModel = mList.get(pageIndex * 8 + position); //传进来的是页码  每一页8项数据
        viewHolder.name.setText(appInfoModel.appName);
        ImageLoader.display(AppContext.mContext, appInfoModel.appIcon, viewHolder.icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public int getItemCount() {
        // Full pages report 8 and the page after them reports the remainder. With 20 apps, pages 0
        // and 1 report 8 and page 2 reports 20 % 8 = 4; with 16 apps, page 2 reports 0.
        return mList.size() / 8 > pageIndex ? 8 : mList.size() % 8;
    }

    public void setAppList(List<AppInfoModel> list) {
        // The given list is kept by reference, not copied.
        this.mList = list;
        notifyDataSetChanged();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon_app_list_item);
            name = (TextView) itemView.findViewById(R.id.tv_app_name_app_list_item);
        }
    }
}
