package com.braderio.t9ikandian.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.process.RunningAppInfo;

import java.util.List;

/**
 * 一键加速时扫描到的进程: icon, name and the memory it takes.
 */
public class ProcessAdapter extends BaseRecyclerAdapter<ProcessAdapter.ProcessViewHolder> {
    private Context context;
    private List<RunningAppInfo> processes;

    public ProcessAdapter(Context context, List<RunningAppInfo> processes) {
        this.context = context;
        this.processes = processes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProcessViewHolder(LayoutInflater.from(context).inflate(R.layout.item_speed_up_process, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProcessViewHolder vh = (ProcessViewHolder) holder;
        RunningAppInfo process = processes.get(position);
        vh.iconView.setImageDrawable(process.getIcon());
        vh.nameText.setText(process.getAppName());
        vh.memoryText.setText(process.getMemory() / 1024 + "MB");
    }

    @Override
    public int getItemCount() {
        return processes.size();
    }

    public class ProcessViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView memoryText;

        public ProcessViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon_item_process);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_item_process);
            memoryText = (TextView) itemView.findViewById(R.id.tv_memory_item_process);
        }
    }
}
