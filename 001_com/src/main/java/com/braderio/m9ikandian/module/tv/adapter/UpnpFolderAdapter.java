/*
 * Shows music folders as rows with a name, a count of tracks and a cover image. The sendFile flag
 * chooses both the row layout and extra visible views. Tapping a row opens UpnpMusicActivity with
 * that folder's path list, its name, the row index and the flag. setSendFile only stores the flag;
 * the layout choice happens in onCreateViewHolder, so holders created before the call keep the
 * other layout.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.UpnpMusicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * songs folders list
 */
public class UpnpFolderAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<UpnpRecyclerBean> folders = new ArrayList<>();
    /**
     * Chooses the row layout at creation time and the extra next-arrow and divider at bind time.
     */
    private boolean isSendFile;


    public UpnpFolderAdapter(Context context, List<UpnpRecyclerBean> folders) {
        this.folders = folders;
        this.mContext = context;
    }

    public void setSendFile(boolean sendFile) {
        isSendFile = sendFile;
    }

    public void setFolders(ArrayList<UpnpRecyclerBean> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen here, not at bind time, so setSendFile must be called before
        // holders are created for every row to use the matching layout.
        View view = LayoutInflater.from(mContext).inflate(isSendFile ?
                R.layout.item_recycler_music_up_file : R.layout.item_recycler_music,
                parent, false);
        UpnpFolderAdapter.FolderViewHolder holder = new FolderViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        // Only switched on, never back off. That is consistent only while the flag stays the same
        // for the life of the holders.
        if (isSendFile) {
            viewHolder.nextIcon.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        final UpnpRecyclerBean folder = folders.get(position);
        viewHolder.nameText.setText(folder.getFolderName());
        // Track count is the size of the folder's path list followed by a suffix.
        viewHolder.countText.setText(folder.getPathList().size()+"首");
        // Outside send-file mode the first row gets a coloured music icon. Every other row
        // restores the holder's original drawable, so a recycled holder that last showed row 0
        // loses the coloured icon.
        if (position==0 && !isSendFile){
            viewHolder.cover.setImageResource(R.mipmap.icon_upnp_music_color);
        } else {
            viewHolder.cover.setImageDrawable(viewHolder.defaultCover);
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UpnpMusicActivity.class);
                intent.putExtra("list", folder.getPathList());
                intent.putExtra("title", folder.getFolderName());
                // The tapped row index is passed along together with the path list and title.
                intent.putExtra("currentPosition",position);
                intent.putExtra("isSendFile",isSendFile);

                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        private final Drawable defaultCover;
        public TextView nameText;
        private final RelativeLayout itemLayout;
        public TextView countText;
        public ImageView nextIcon;
        public View divider;

        public FolderViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_item__video_recycler);
            // Captures the cover drawable declared in the inflated layout before anything is
            // bound, so onBindViewHolder can restore it on recycled holders.
            defaultCover = cover.getDrawable();
            nameText = (TextView) itemView.findViewById(R.id.tv_item__video_recycler_name);
            countText = (TextView) itemView.findViewById(R.id.tv_item__video_recycler_count);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlt_item__video_recycler);
            nextIcon = (ImageView) itemView.findViewById(R.id.iv_next);
            divider = itemView.findViewById(R.id.line);
            // Forces this divider visible in both layouts.
            itemView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
        }
    }
}
