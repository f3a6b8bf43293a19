package com.braderio.m9ikandian.filemanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.filemanager.R;
import com.braderio.m9ikandian.filemanager.bean.FileInfo;
import com.braderio.t9ikandian.http.image.ImageLoader;

import java.util.List;

/**
 * 图片列表: each picture's thumbnail and name; a focused item tells the screen its number, counted
 * from 1.
 */
public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicViewHolder> {
    private final Context context;
    private final List<FileInfo> imageInfos;
    private OnPicItemListener listener;

    public interface OnPicItemListener extends FileListAdapter.FileAdapterListener {
    }

    public PicAdapter(Context context, List<FileInfo> imageInfos) {
        this.context = context;
        this.imageInfos = imageInfos;
    }

    public void setOnPicItemListener(OnPicItemListener listener) {
        this.listener = listener;
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final PicViewHolder holder, int position) {
        FileInfo info = imageInfos.get(position);
        holder.nameText.setText(info.fileName);
        ImageLoader.load(context, info.filePath, holder.imageView, R.drawable.ic_fm_filelist_pic);
        FileListAdapter.bindItem(holder, listener);
    }

    @Override
    public int getItemCount() {
        return imageInfos.size();
    }

    static class PicViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView nameText;

        PicViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_file_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_file_name);
        }
    }
}
