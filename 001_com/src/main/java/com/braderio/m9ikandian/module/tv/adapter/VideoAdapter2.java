package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.common.util.FileSizeFormatter;
import com.braderio.m9ikandian.module.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视上的文件：点一下打开；编辑时勾选；正在播放的一行高亮
 */
public class VideoAdapter2 extends RecyclerView.Adapter<VideoAdapter2.FileHolder> {
    private final Context context;
    private final List<TvFileInfo> files = new ArrayList<>();
    private VideoAdapterListener listener;
    private boolean editMode;
    private int playingPosition = -1;

    public interface VideoAdapterListener {
        void onVideoClicked(int position);

        void onItemSelectChanged(int position, boolean isSelected);
    }

    public VideoAdapter2(Context context) {
        this.context = context;
    }

    public void setList(List<TvFileInfo> list) {
        files.clear();
        files.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(VideoAdapterListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setItemSelected(int position, boolean playing) {
        if (playing) {
            playingPosition = position;
        } else if (playingPosition == position) {
            playingPosition = -1;
        }
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(context).inflate(R.layout.item_up_file_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final FileHolder holder, final int position) {
        final TvFileInfo file = files.get(position);
        holder.name.setText(file.getFileName());
        holder.name.setSelected(position == playingPosition);
        holder.duration.setText(file.getFileDuration());
        holder.size.setText(FileSizeFormatter.formatSize(file.getFileSize()));
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setSelected(file.selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (editMode) {
                    file.selected = !file.selected;
                    holder.check.setSelected(file.selected);
                    listener.onItemSelectChanged(position, file.selected);
                } else {
                    listener.onVideoClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView duration;
        final TextView size;
        final ImageView check;

        FileHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_item_video_recycler_videoname);
            duration = (TextView) itemView.findViewById(R.id.tv_item_video_recycler_videoduration);
            size = (TextView) itemView.findViewById(R.id.tv_item_video_recycler_size);
            check = (ImageView) itemView.findViewById(R.id.iv_item_selected);
        }
    }
}
