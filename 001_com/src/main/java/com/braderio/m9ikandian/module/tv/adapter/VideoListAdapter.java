package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.media.VideoFolderLoader;

import java.util.ArrayList;

/**
 * 一个文件夹的视频（投屏）
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {
    private final Context context;
    private ArrayList<IconifiedText> items;
    private VideoItemClickListener listener;

    public interface VideoItemClickListener {
        void onItemClick(int position, boolean selected);
    }

    public VideoListAdapter(Context context, ArrayList<IconifiedText> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(ArrayList<IconifiedText> items) {
        this.items = items;
    }

    public void setClickListener(VideoItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_up_file_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, final int position) {
        final IconifiedText item = items.get(position);
        holder.name.setText(item.getText());
        holder.duration.setText(VideoFolderLoader.formatDuration(item.getDuration()));
        ImageLoader.display(context, item.getPath(), holder.thumbnail, R.mipmap.icon_upnp_video);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item.selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;
        final TextView duration;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_item_video_recycler);
            name = (TextView) itemView.findViewById(R.id.tv_item_video_recycler_videoname);
            duration = (TextView) itemView.findViewById(R.id.tv_item_video_recycler_videoduration);
        }
    }
}
