package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.media.VideoFolderLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏的视频：第一个文件夹（全部视频）里的视频
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    private final Context context;
    private final List<IconifiedText> videos;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VideoAdapter(Context context, ArrayList<UpnpRecyclerBean> folders) {
        this.context = context;
        this.videos = folders.get(0).getPathList();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_up_file_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, final int position) {
        IconifiedText video = videos.get(position);
        holder.name.setText(video.getText());
        holder.duration.setText(VideoFolderLoader.formatDuration(video.getDuration()));
        ImageLoader.display(context, video.getPath(), holder.thumbnail, R.mipmap.icon_upnp_video);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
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
