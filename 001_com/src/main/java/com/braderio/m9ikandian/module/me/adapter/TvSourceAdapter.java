package com.braderio.m9ikandian.module.me.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.entity.TvSourceInfo;
import com.braderio.m9ikandian.module.me.R;

import java.util.List;

/**
 * 电视直播播放应用的列表：选中的打勾；点一项即选用它并记下
 */
public class TvSourceAdapter extends RecyclerView.Adapter<TvSourceAdapter.Holder> {
    private String selectedName;
    private List<TvSourceInfo> list;

    public TvSourceAdapter(String selectedName, List<TvSourceInfo> list) {
        this.selectedName = selectedName;
        this.list = list;
    }

    public void setData(List<TvSourceInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_source, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String name = list.get(position).getName();
        holder.nameView.setText(name);
        holder.checkView.setVisibility(name != null && name.equals(selectedName) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedName = name;
                NotificationSettings.setPlayerName(v.getContext(), name);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final View checkView;

        Holder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name_tv_source);
            checkView = itemView.findViewById(R.id.iv_check_tv_source);
        }
    }
}
