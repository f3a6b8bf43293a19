/*
 * Shows picture folders as rows with a name, a picture count and a preview strip fed with the
 * folder's path list. Tapping a row opens the folder's pictures in one of two activities, chosen
 * by the sendFile flag given at construction, and passes along the path list, the folder name and
 * the flag. The folder list is held by reference, and setFolders does not refresh the view.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.TvUpFilePictureActivity;
import com.braderio.m9ikandian.module.tv.activity.UpnpImageActivity;
import com.braderio.m9ikandian.module.tv.view.UpnpImages;

import java.util.ArrayList;

/**
 * picture folder list adapter
 */

public class UpnpPictureAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<UpnpRecyclerBean> folders = new ArrayList<>();
    private boolean isSendFile;

    public UpnpPictureAdapter(Context context, ArrayList<UpnpRecyclerBean> folders, boolean isSendFile) {
        this.folders = folders;
        this.mContext = context;
        this.isSendFile = isSendFile;
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged for the new folders
     * to appear.
     */
    public void setFolders(ArrayList<UpnpRecyclerBean> folders) {
        this.folders = folders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_picture, parent, false);
        UpnpPictureAdapter.PictureViewHolder holder = new UpnpPictureAdapter.PictureViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UpnpPictureAdapter.PictureViewHolder viewHolder = (UpnpPictureAdapter.PictureViewHolder) holder;
        final UpnpRecyclerBean folder = folders.get(position);
        viewHolder.nameText.setText(folder.getFolderName());
        // The count is the number of paths in the folder, shown as a bare number.
        viewHolder.countText.setText(folder.getPathList().size() + "");
        // Hands the folder's path list to the UpnpImages preview view in this row.
        viewHolder.pictures.setLists(folder.getPathList());
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In send-file mode the folder opens in TvUpFilePictureActivity; otherwise it
                // opens in UpnpImageActivity.
                Intent intent = new Intent(mContext, isSendFile ? TvUpFilePictureActivity.class : UpnpImageActivity.class);
                intent.putExtra("list", folder.getPathList());
                intent.putExtra("title", folder.getFolderName());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isSendFile",isSendFile);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {
        public UpnpImages pictures;
        public TextView nameText;
        public TextView countText;
        private final RelativeLayout itemLayout;

        public PictureViewHolder(View itemView) {
            super(itemView);
            pictures = (UpnpImages) itemView.findViewById(R.id.iv_item_recycler);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_fileName);
            countText = (TextView) itemView.findViewById(R.id.tv_item_count);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlt_item_pictrue_upnppicture);
        }
    }
}
