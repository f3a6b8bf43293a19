package com.braderio.m9ikandian.module.film.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayShortVideoPacket;
import com.braderio.m9ikandian.module.film.R;

/**
 * 短视频在电视上播放：把播放包发给电视；短视频页顶部的投屏条（getVideoView）在电视播放时显示
 */
public class VideoPlayerManager {
    /**
     * 手机本地接着播放（发到电视时清除）
     */
    public static boolean pendingPlay;
    /**
     * 当前短视频分类
     */
    public static int classificationId;
    private static VideoPlayerManager instance;
    private final TextView videoView;
    private PlayShortVideoPacket playingPacket;

    private VideoPlayerManager(Context context) {
        videoView = new TextView(context.getApplicationContext());
        videoView.setText(R.string.short_video_playing_on_tv);
        videoView.setTextColor(Color.WHITE);
        videoView.setBackgroundColor(context.getResources().getColor(R.color.main));
        videoView.setGravity(Gravity.CENTER);
        videoView.setPadding(0, 16, 0, 16);
        refresh();
    }

    public static synchronized VideoPlayerManager getInstance(Context context) {
        if (instance == null || instance.videoView.getContext() != context.getApplicationContext()) {
            instance = new VideoPlayerManager(context);
        }
        return instance;
    }

    public View getVideoView() {
        return videoView;
    }

    /**
     * 投屏条：可在电视播放且已发出播放包时显示
     */
    public void refresh() {
        videoView.setVisibility(AppConfig.taoTvEnabled && playingPacket != null ? View.VISIBLE : View.GONE);
    }

    public void sendPacket(PlayShortVideoPacket packet) {
        ConnectManager.getInstance().sendPacket(packet);
        playingPacket = packet;
        refresh();
    }
}
