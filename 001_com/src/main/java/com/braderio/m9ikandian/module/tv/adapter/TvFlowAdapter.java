/*
 * Lists apps with their network traffic as a name and a per-second size per row. The list passed
 * to the constructor is kept by reference, and setFlowList refills it in place. Binding formats
 * each entry's flow size with Android's Formatter.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.FlowListEntity;
import com.braderio.m9ikandian.module.tv.R;

import java.util.ArrayList;
import java.util.List;

public class TvFlowAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<FlowListEntity.FlowInfo> flowList = new ArrayList<>();

    /**
     * Keeps the caller's list itself, replacing the empty list created by the field initializer;
     * the adapter and the caller share one list from here on.
     */
    public TvFlowAdapter(Context mContext,List<FlowListEntity.FlowInfo> flowList) {
        this.mContext = mContext;
        this.flowList = flowList;
    }
    /**
     * Clears and refills the shared list, so the constructor's caller sees the new contents too.
     * It does not notify, so the caller must trigger a redraw. If taskList is that same list,
     * clear() empties it before addAll, leaving nothing.
     */
    public void setFlowList(List<FlowListEntity.FlowInfo> taskList) {
        flowList.clear();
        flowList.addAll(taskList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_tv_net_clean, parent, false);
        FlowViewHolder viewHolder = new FlowViewHolder(inflate);
        inflate.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlowViewHolder viewHolder = (FlowViewHolder) holder;
        viewHolder.appNameView.setText(flowList.get(position).getAppName());
        // Formats the byte count with the platform's file-size formatter and appends "/S" to show
        // it as a rate.
        viewHolder.speedView.setText(Formatter.formatFileSize(mContext, flowList.get(position).getFlowSize()) + "/S");
    }

    @Override
    public int getItemCount() {
        return flowList.size();
    }

    class FlowViewHolder extends RecyclerView.ViewHolder {
        private final TextView appNameView;
        private final TextView speedView;

        public FlowViewHolder(View itemView) {
            super(itemView);
            appNameView = (TextView) itemView.findViewById(R.id.tv_net_clean_app_name);
            speedView = (TextView) itemView.findViewById(R.id.tv_net_clean_speed);
        }
    }
}
