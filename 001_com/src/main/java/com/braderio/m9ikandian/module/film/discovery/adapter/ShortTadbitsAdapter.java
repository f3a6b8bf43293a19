/*
 * Binds short-video entries into one row layout per entry, filling duration, title, cover, related
 * film name and details, comment count and an association icon, and wiring taps to
 * TadbitsActionListener. Each bind hands the row's container to the player object set through
 * setVideoPlayer, so that object has to be set before the first bind. selectedPosition marks the
 * row whose play overlay is hidden. Tapping play stores that row's position, requests a full
 * rebind, reports the action with fromTaoTv false and then calls the player with the position,
 * title and cover.
 */
package com.braderio.m9ikandian.module.film.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;

import java.util.List;
import com.braderio.m9ikandian.module.film.R;

/**
 * @Description 短视频Adapter
 */
public class ShortTadbitsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "ShortTadbitsAdapter";

    public static final int DEFAULT_LIMIT = 1000;
    public static final int DEFAULT_OFFSET = 0;

    private Context context;
    private List<VideoTadbitsInfo> videos;
    /**
     * Position of the row whose play overlay is hidden; -1 matches no row, so every row shows the
     * overlay until play is tapped.
     */
    public int selectedPosition = -1;

    private TadbitsActionListener listener;
    /**
     * Called on every bind and every play tap with no null check.
     */
    private fm.jiecao.jcvideoplayer_lib.component.d.a_2 videoPlayer;

    public void setVideoPlayer(fm.jiecao.jcvideoplayer_lib.component.d.a_2 videoPlayer) {
        this.videoPlayer = videoPlayer;
    }


    /**
     * 构造函数
     *
     * @param context  上下文
     * @param videos   相应的显示的视频列表
     * @param listener 点击事件监听器
     */
    public ShortTadbitsAdapter(Context context, List<VideoTadbitsInfo> videos, TadbitsActionListener listener) {
        this.listener = listener;
        this.videos = videos;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one layout is inflated, so every holder is a TadbitsViewHolder and the cast in
        // onBindViewHolder holds.
        return new TadbitsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_tadbits_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        TadbitsViewHolder viewHolder = (TadbitsViewHolder) holder;

        final VideoTadbitsInfo video = videos.get(position);

        // A null entry binds nothing, so the holder keeps whatever content and listeners it had.
        if (video != null) {

            if (!TextUtils.isEmpty(video.getVideoLength())) {
                viewHolder.durationView.setText(video.getVideoLength());
            } else {
                viewHolder.durationView.setText("");
            }
            if (!TextUtils.isEmpty(video.getVideoName())) {
                viewHolder.relationTitleView.setText(video.getVideoName());
            } else {
                viewHolder.relationTitleView.setText("");
            }
            if (!TextUtils.isEmpty(video.getVideoArea())) {
                // Year, type and area are joined with " | ", for example "2018 | Comedy | US". The
                // joined line is shown only when the area is non-empty, and cleared otherwise.
                viewHolder.relationInfoView.setText(video.getVideoYear() + " | " + video.getVideoType() + " | " + video.getVideoArea());
            } else {
                viewHolder.relationInfoView.setText("");
            }
            int comments = video.getComments();
            // Zero hides the count instead of showing "0"; String.valueOf matters because setText
            // with a bare int is read as a string resource id.
            if (comments == 0) {
                viewHolder.commentCountView.setVisibility(View.GONE);
            } else {
                viewHolder.commentCountView.setText(String.valueOf(comments));
                viewHolder.commentCountView.setVisibility(View.VISIBLE);
            }
            Glide.with(context).load(video.getVideoCover()).into(viewHolder.thumbImage);
            Glide.with(context).load(video.getVideoImg()).into(viewHolder.associationIcon);

            // Passes the position, TAG and this row's container to the player object on every
            // bind.
            videoPlayer.a(position, TAG, viewHolder.container);
            // Only the selected row hides playInfo and every other row shows it again, which is
            // why a play tap rebinds the whole list.
            if (position == selectedPosition) {
                viewHolder.playInfo.setVisibility(View.GONE);
            } else {
                viewHolder.playInfo.setVisibility(View.VISIBLE);
            }
            viewHolder.titleView.setText(video.getTitle());
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is stored and a full rebind requested before the listener and
                    // player calls run.
                    selectedPosition = position;
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onVideoAction(video, position, false);
                    }
                    videoPlayer.E(position, TAG);
                    videoPlayer.bi(video.getTitle(), video.getVideoCover());
                }
            });

            // A title tap is reported the same way as a comment tap, with the bound position.
            viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCommentClick(position);
                    }
                }
            });

            // The association strip shows only when the entry's config string is exactly "1" and
            // the global AppConfig flag is on; a tap on it reports fromTaoTv true.
            if (video.getTaoTVConfig().equals("1") && AppConfig.taoTvEnabled) {
                viewHolder.associationLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.associationLayout.setVisibility(View.GONE);
            }

            viewHolder.associationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onVideoAction(video, position, true);
                    }
                }
            });

            // Passes the entry's local links string and title, not its position.
            viewHolder.filmInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOpenLocalLinks(video.getLocalLinks(), video.getTitle());
                    }
                }
            });

            viewHolder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCommentClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Replaces the list reference without any notify call, so rows on screen keep their old
     * content until the adapter is notified.
     */
    public void setData(List<VideoTadbitsInfo> videos) {
        this.videos = videos;
    }

    /**
     * Row tap callbacks; onVideoAction receives the entry itself, its position and whether the tap
     * came from the association strip.
     */
    public interface TadbitsActionListener {

        void onVideoAction(VideoTadbitsInfo video, int position, boolean fromTaoTv);

        void onOpenLocalLinks(String localLinks, String name);

        void onCommentClick(int position);
    }

    public class TadbitsViewHolder extends RecyclerView.ViewHolder {

        private ImageView mobilePreview;
        private ImageView thumbImage;
        private FrameLayout container;
        private RelativeLayout playInfo;
        private TextView durationView;
        private TextView titleView;
        private ImageView playButton;

        private RelativeLayout filmInfo;
        private TextView relationTitleView;
        private TextView relationInfoView;
        private TextView commentCountView;
        private ImageView associationIcon;

        private RelativeLayout bottomBar;
        private RelativeLayout commentView;
        private LinearLayout associationLayout;

        public TadbitsViewHolder(View itemView) {
            super(itemView);

            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb);
            container = (FrameLayout) itemView.findViewById(R.id.fl_container);
            playInfo = (RelativeLayout) itemView.findViewById(R.id.rl_play_info);
            durationView = (TextView) itemView.findViewById(R.id.tv_duraing);
            titleView = (TextView) itemView.findViewById(R.id.tv_video_title);
            playButton = (ImageView) itemView.findViewById(R.id.iv_play_btn);

            filmInfo = (RelativeLayout) itemView.findViewById(R.id.rl_film_info);
            relationTitleView = (TextView) itemView.findViewById(R.id.tv_movie_relation_title);
            relationInfoView = (TextView) itemView.findViewById(R.id.tv_movie_relation_info);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_number_film_info);
            associationIcon = (ImageView) itemView.findViewById(R.id.iv_film_association_icon);
            mobilePreview = (ImageView) itemView.findViewById(R.id.iv_mobile_preview);

            bottomBar = (RelativeLayout) itemView.findViewById(R.id.rl_bottom_bar);
            commentView = (RelativeLayout) itemView.findViewById(R.id.rl_comment_film_info);
            associationLayout = (LinearLayout) itemView.findViewById(R.id.ll_film_association);

        }
    }
}
