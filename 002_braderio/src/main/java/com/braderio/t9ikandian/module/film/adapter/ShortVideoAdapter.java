/*
 * Lists short videos as title rows with a play-state icon, overriding BaseFilmAdapter's item
 * hooks. selectedPosition marks the current row. Binding gives that row the playing icon and a
 * white title, and when it loses focus it keeps a translucent blue background, while other rows
 * get the idle look. Each holder's key listener debounces D-pad presses across the whole adapter
 * and decides what Left does, depending on autoPlay.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.braderio.t9ikandian.module.film.entity.ShortVideoInfo;
import com.braderio.t9ikandian.module.film.evenbus.FocusStopEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.braderio.t9ikandian.module.film.R;

/**
 * 短视频列表
 */

public class ShortVideoAdapter extends BaseFilmAdapter {
    private List<ShortVideoInfo> videos;
    /**
     * A value of -1 marks no row as current. setPlayingPosition does not redraw rows; they pick up
     * the change on their next bind or focus change.
     */
    private int selectedPosition = -1;
    /**
     * Holds the row that most recently lost focus.
     */
    private View focusedView;
    private boolean autoPlay;
    private VideoView videoView;
    /**
     * Time of the last accepted key down. Every holder shares it, so the 200 ms debounce applies
     * across rows rather than per row.
     */
    private long lastKeyTime;
    private int lastKeyCode;
    private OnShortVideoKeyListener keyListener;

    public ShortVideoAdapter(boolean autoPlay, List<ShortVideoInfo> videos, VideoView videoView) {
        this.videos = videos;
        this.autoPlay = autoPlay;
        this.videoView = videoView;
    }

    public int getPlayingPosition() {
        return selectedPosition;
    }

    public void setPlayingPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ShortVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_video_info, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShortVideoHolder shortVideoHolder = (ShortVideoHolder) holder;
        // The idle background and a white title are set first, then the selection branch overrides
        // the icon and the title colour.
        shortVideoHolder.itemView.setBackgroundColor(0x4C253762);
        shortVideoHolder.tvTitle.setTextColor(Color.WHITE);
        if (selectedPosition == position) {
            shortVideoHolder.ivPlayState.setImageResource(R.mipmap.ic_playing_short_video2);
            shortVideoHolder.tvTitle.setTextColor(Color.WHITE);
        } else {
            shortVideoHolder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
            shortVideoHolder.tvTitle.setTextColor(0x99F0F0F0);
        }
        shortVideoHolder.tvTitle.setText("         " + videos.get(position).getTitle());
    }

    @Override
    protected void onItemFocusChanged(View v, boolean hasFocus, FocusViewHolder h) {
        ShortVideoHolder holder = (ShortVideoHolder) h;
        int pos = holder.getAdapterPosition();
        if (hasFocus) {
            // The focused current row shows the playing icon only when videoView exists and is
            // playing. Every other focused row, and a paused current row, shows the selected icon.
            if (pos == selectedPosition) {
                if (videoView != null && videoView.isPlaying()) {
                    holder.ivPlayState.setImageResource(R.mipmap.ic_playing_short_video2);
                } else {
                    holder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_selected);
                }
            } else {
                holder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_selected);
            }
            holder.itemView.setBackgroundColor(0xFF0373DD);
            holder.tvTitle.setTextColor(Color.WHITE);
        } else {
            if (pos == selectedPosition) {
                // 0x990373DD is the focus blue 0xFF0373DD at partial alpha, so the current row
                // stays marked after focus leaves it.
                holder.itemView.setBackgroundColor(0x990373DD);
                holder.tvTitle.setTextColor(Color.WHITE);
            } else {
                holder.ivPlayState.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
                holder.itemView.setBackgroundColor(0x4C253762);
                holder.tvTitle.setTextColor(0x99F0F0F0);
            }
            // Recorded only when a row loses focus.
            this.focusedView = v;

        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class ShortVideoHolder extends FocusViewHolder {
        public final ImageView ivPlayState;//播放标识
        public final TextView tvTitle;

        public ShortVideoHolder(View view) {
            super(view);
            ivPlayState = (ImageView) view.findViewById(R.id.iv_play_status_item_short_video);
            tvTitle = (TextView) view.findViewById(R.id.tv_content_item_short_video);
            setFocusBgColor(-2);
            setUnfocusBgColor(-2);
            setScaleX(1);
            setScaleY(1);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        lastKeyCode = keyCode;
                    }
                    return false;
                }
            });

            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Key downs within 200 ms of the last accepted one are consumed. After an
                        // accepted press at t=1000, a press at 1150 (gap 150) is swallowed, and
                        // one at 1250 is accepted and becomes the new lastKeyTime.
                        long now = System.currentTimeMillis();
                        if (now - lastKeyTime <= 200) {
                            return true;
                        } else {
                            lastKeyTime = now;

                            // Left is always consumed. With autoPlay it posts FocusStopEvent;
                            // otherwise a registered keyListener decides the return value, and
                            // without one the press is still swallowed. Other accepted keys return
                            // false and get default handling.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                if (autoPlay) {
                                    EventBus.getDefault().post(new FocusStopEvent(keyCode));
                                    return true;
                                } else if (keyListener != null) {
                                    return keyListener.onItemKey(v, keyCode, event);
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Callback that decides Left presses when autoPlay is off.
     */
    public interface OnShortVideoKeyListener {
        boolean onItemKey(View v, int keyCode, KeyEvent event);
    }
}
