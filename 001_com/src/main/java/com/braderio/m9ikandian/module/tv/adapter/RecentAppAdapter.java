package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.module.tv.R;

import java.util.List;

/**
 * 最近在电视上打开过的应用（图标），点击在电视上再打开
 */
public class RecentAppAdapter extends RecyclerView.Adapter<RecentAppAdapter.RecentHolder> {
    private final Context context;
    private List<RecentUsedInfo> list;

    public RecentAppAdapter(Context context, List<RecentUsedInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<RecentUsedInfo> list) {
        this.list = list;
    }

    @Override
    public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecentHolder holder, int position) {
        final RecentUsedInfo info = list.get(position);
        ImageLoader.loadImage(context, info.getPackageImg(), holder.iconView, R.drawable.image_load_error);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenAppReq req = new OpenAppReq();
                req.packageName = info.getPackagename();
                ConnectManager.getInstance().sendPacket(req);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class RecentHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;

        RecentHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon_item_recent_app);
        }
    }
}
