package com.braderio.m9ikandian.filemanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.filemanager.R;
import com.braderio.m9ikandian.filemanager.bean.FileInfo;

import java.util.List;

/**
 * 视频列表: each video's name and play time; a focused item tells the screen its number, counted
 * from 1.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    private final Context context;
    private final List<FileInfo> fileList;
    private VideoAdapterListener listener;

    public interface VideoAdapterListener extends FileListAdapter.FileAdapterListener {
    }

    public VideoListAdapter(Context context, List<FileInfo> fileList) {
        this.context = context;
        this.fileList = fileList;
    }

    public void setOnItemListener(VideoAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        FileInfo info = fileList.get(position);
        holder.nameText.setText(info.fileName);
        holder.durationText.setText(info.videoDuring);
        FileListAdapter.bindItem(holder, listener);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView durationText;

        VideoViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_file_name);
            durationText = (TextView) itemView.findViewById(R.id.tv_video_duration);
        }
    }
}
