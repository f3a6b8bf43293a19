package com.braderio.t9ikandian.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.entity.HomeFeatureModel;
import com.braderio.t9ikandian.http.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 特色功能格子: 封面和名称
 */
public class FeatureAdapter extends BaseRecyclerAdapter<FeatureAdapter.FeatureHolder> {
    private List<HomeFeatureModel.FeatureBean> features = new ArrayList<>();

    public void setData(List<HomeFeatureModel.FeatureBean> features) {
        this.features = features;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeatureHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeatureHolder h = (FeatureHolder) holder;
        HomeFeatureModel.FeatureBean bean = features.get(position);
        ImageLoader.load(h.itemView.getContext(), bean.getCover(), h.coverImage, R.mipmap.s);
        h.nameText.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    static class FeatureHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;

        FeatureHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_feature_cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_feature_name);
        }
    }
}
