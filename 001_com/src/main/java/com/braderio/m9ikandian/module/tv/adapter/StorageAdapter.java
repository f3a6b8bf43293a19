/*
 * Shows storage entries, each with a name, a tip line and a label that appears only for the entry
 * flagged isLargest, and forwards row taps to a listener. The adapter keeps a reference to the
 * caller's list rather than a copy. setList swaps that reference and redraws the whole list. Each
 * tap passes both the tapped entity and its position to OnStorageClickListener.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.StorageInfoEntity;
import com.braderio.m9ikandian.module.tv.R;

import java.util.List;

public class StorageAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller: changes the caller makes to this list appear after the next notify,
     * and a null list fails in getItemCount.
     */
    private List<StorageInfoEntity> storageList;
    private OnStorageClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_upan, parent, false);
        StorageViewHolder holder = new StorageViewHolder(itemView);
        // Stores the holder as the row's tag so code holding only the view can get back to its
        // holder.
        itemView.setTag(holder);
        return holder;
    }

    public StorageAdapter(List<StorageInfoEntity> storageList) {
        this.storageList = storageList;
    }

    public void setList(List<StorageInfoEntity> storageList) {
        this.storageList = storageList;
        notifyDataSetChanged();
    }

    public void setOnStorageClickListener(OnStorageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StorageViewHolder viewHolder = (StorageViewHolder) holder;
        final StorageInfoEntity storageInfo = storageList.get(position);
        // Appending an empty string turns the field into text, so a null name is shown as the word
        // null instead of failing.
        viewHolder.nameView.setText(storageInfo.name + "");
        // Only the entry flagged as largest shows the label; every other row hides it with GONE,
        // so it takes no space.
        viewHolder.adLabelView.setVisibility(storageInfo.isLargest ? View.VISIBLE : View.GONE);
        viewHolder.tipView.setText(storageInfo.diskTips + "");
        // The listener is set on the inner root layout rather than itemView, and captures both the
        // entity and the position from this bind.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onStorageClick(storageInfo, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return storageList.size();
    }

    public class StorageViewHolder extends RecyclerView.ViewHolder {
        private  TextView nameView;
         private  TextView adLabelView;
        private  TextView tipView;
        private  RelativeLayout rootLayout;

        public StorageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_upan_name);
            tipView = (TextView) itemView.findViewById(R.id.tv_upan_tip);
            adLabelView = (TextView) itemView.findViewById(R.id.tv_upan_ad);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_upan);
        }
    }

    public interface OnStorageClickListener {
        void onStorageClick(StorageInfoEntity storageInfo, int position);
    }
}
