package com.braderio.m9ikandian.module.film.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.module.film.R;

import java.util.List;

/**
 * 一个分类的短视频：在列表里播放、在电视上播放、看正片、想看（微电影）、评论
 */
public class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoAdapter.VideoViewHolder> {

    public static final String TAG = "ShortVideoAdapter";

    private final Context context;
    private List<VideoListInfo> videos;
    private final ItemClickListener listener;
    private final int typeId;
    private final boolean isMicroTheater;
    /**
     * 正在播放的一项，-1 为没有；它不显示播放按钮
     */
    public int selectedPosition = -1;
    private fm.jiecao.jcvideoplayer_lib.component.d.a_2 player;

    public ShortVideoAdapter(Context context, List<VideoListInfo> videos, ItemClickListener listener, int typeId,
                             boolean isMicroTheater) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        this.typeId = typeId;
        this.isMicroTheater = isMicroTheater;
    }

    public void setPlayer(fm.jiecao.jcvideoplayer_lib.component.d.a_2 player) {
        this.player = player;
    }

    /**
     * 换列表，不通知
     */
    public void setData(List<VideoListInfo> videos) {
        this.videos = videos;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        final VideoListInfo video = videos.get(position);
        holder.titleView.setText(video.getTitle());
        holder.durationView.setText(video.getVideoLength());
        Glide.with(context).load(video.getVideoCover()).into(holder.thumbImage);
        player.a(position, TAG + typeId, holder.container);
        holder.playInfo.setVisibility(position == selectedPosition ? View.GONE : View.VISIBLE);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onPlay(video.getShortVideoLinks(), video.getSource(), position, false);
                player.E(position, TAG + typeId);
                player.bi(video.getTitle(), video.getVideoCover());
            }
        });
        holder.tvPlayView.setVisibility("1".equals(video.getTaoTVConfig()) && AppConfig.taoTvEnabled ? View.VISIBLE : View.GONE);
        holder.tvPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlay(video.getShortVideoLinks(), video.getSource(), position, true);
            }
        });
        holder.movieView.setVisibility(TextUtils.isEmpty(video.getLocalLinks()) ? View.GONE : View.VISIBLE);
        holder.movieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMovieDetail(video.getLocalLinks(), video.getVideoName());
            }
        });
        holder.wantSeeView.setVisibility(isMicroTheater ? View.VISIBLE : View.GONE);
        holder.wantSeeView.setText(video.isWantsee() ? R.string.short_video_want_see_done : R.string.short_video_want_see);
        holder.wantSeeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWantSeeClick(position);
            }
        });
        holder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemEdit(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public interface ItemClickListener {
        /**
         * 打开详情
         */
        void onItemClick(int position);

        /**
         * 播放：按播放地址与来源取播放源，onTv 时在电视上播放
         */
        void onPlay(String links, String source, int position, boolean onTv);

        void onMovieDetail(String movieUrl, String videoName);

        /**
         * 打开详情并写评论
         */
        void onItemEdit(int position);

        void onWantSeeClick(int position);
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout container;
        private final ImageView thumbImage;
        private final RelativeLayout playInfo;
        private final ImageView playButton;
        private final TextView durationView;
        private final TextView titleView;
        private final TextView tvPlayView;
        private final TextView movieView;
        private final TextView wantSeeView;
        private final TextView commentView;

        VideoViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fl_container);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb);
            playInfo = (RelativeLayout) itemView.findViewById(R.id.rl_play_info);
            playButton = (ImageView) itemView.findViewById(R.id.iv_play_btn);
            durationView = (TextView) itemView.findViewById(R.id.tv_duraing);
            titleView = (TextView) itemView.findViewById(R.id.tv_video_title);
            tvPlayView = (TextView) itemView.findViewById(R.id.tv_play_on_tv);
            movieView = (TextView) itemView.findViewById(R.id.tv_movie_detail);
            wantSeeView = (TextView) itemView.findViewById(R.id.tv_want_see);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
        }
    }
}
