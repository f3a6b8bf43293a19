/*
 * Lists short videos inside a film's detail view as title rows with a play-state icon, overriding
 * BaseFilmAdapter's item hooks. Whether the current row shows the playing icon is read from
 * JZMediaManager's global playing state at bind and focus time, not from the stored VideoView.
 * Focus changes record a row in focusedView so requestFocusOnView can later return focus to it.
 * Each holder's key listener debounces presses, blocks moving past either end of the list and
 * forwards the rest to an optional listener.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.braderio.t9ikandian.module.film.entity.ShortVideoInfo;

import java.util.List;
import com.braderio.t9ikandian.module.film.R;

/**
 * 电影详情中短视频列表
 */

public class ShortVideoDetailAdapter extends BaseFilmAdapter {
    private List<ShortVideoInfo> videos;
    /**
     * A value of -1 marks no current row. Changing it does not redraw rows until they are rebound
     * or change focus.
     */
    private int selectedPosition = -1;
    private View focusedView;
    private VideoView videoView;
    private long lastKeyTime;
    private OnShortVideoDetailKeyListener keyListener;
    /**
     * Counts the holders created, for the debug log only.
     */
    private int createCount = 0;

    public ShortVideoDetailAdapter(List<ShortVideoInfo> videos, VideoView videoView) {
        this.videos = videos;
        this.videoView = videoView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        createCount++;
        Log.d("ShortVideoDetailAdapter", "onCreateFocusViewHolder: " + createCount);
        return new ShortVideoDetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_video_info, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShortVideoDetailHolder shortVideoHolder = (ShortVideoDetailHolder) holder;
        shortVideoHolder.itemView.setBackgroundColor(0x4C253762);
        if (selectedPosition == position) {
            // The current row gets the playing icon only while JZMediaManager reports playback. It
            // also gets a white title and the translucent blue that marks it as current.
            if (isVideoPlaying()) {
                shortVideoHolder.playStatusIcon.setImageResource(R.mipmap.ic_playing_short_video2);
            } else {
                shortVideoHolder.playStatusIcon.setImageResource(R.mipmap.ic_paly_short_video_selected);
            }
            shortVideoHolder.titleView.setTextColor(Color.WHITE);
            shortVideoHolder.itemView.setBackgroundColor(0x990373DD);
        } else {
            shortVideoHolder.playStatusIcon.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
            shortVideoHolder.titleView.setTextColor(0x99F0F0F0);
            shortVideoHolder.itemView.setBackgroundColor(0x4C253762);
        }

        shortVideoHolder.titleView.setText("         " + videos.get(position).getTitle());
    }

    @Override
    protected void onItemFocusChanged(View v, boolean hasFocus, FocusViewHolder h) {
        ShortVideoDetailHolder holder = (ShortVideoDetailHolder) h;
        int pos = holder.getAdapterPosition();
        Log.d("ShortVideoDetailAdapter", "onFocusChanged: " + hasFocus);
        if (hasFocus) {
            if (pos == selectedPosition) {
                if (isVideoPlaying()) {
                    holder.playStatusIcon.setImageResource(R.mipmap.ic_playing_short_video2);
                } else {
                    holder.playStatusIcon.setImageResource(R.mipmap.ic_paly_short_video_selected);
                }
            } else {
                holder.playStatusIcon.setImageResource(R.mipmap.ic_paly_short_video_selected);
            }
            holder.itemView.setBackgroundColor(0xFF0373DD);
            holder.titleView.setTextColor(Color.WHITE);


            // On focus gain, focusedView is filled only if it is empty; on loss it is always
            // overwritten. It therefore holds the row that last lost focus, or the first focused
            // row if no row has lost focus yet.
            if (focusedView == null) {
                focusedView = v;
            }
        } else {

            // Unfocusing re-reads the play state so the current row's icon matches playback, and
            // the row keeps the translucent blue marker.
            if (pos == selectedPosition) {
                if (isVideoPlaying()) {
                    holder.playStatusIcon.setImageResource(R.mipmap.ic_playing_short_video2);
                } else {
                    holder.playStatusIcon.setImageResource(R.mipmap.ic_paly_short_video_selected);
                }
                holder.itemView.setBackgroundColor(0x990373DD);
                holder.titleView.setTextColor(Color.WHITE);
            } else {
                holder.playStatusIcon.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
                holder.itemView.setBackgroundColor(0x4C253762);
                holder.titleView.setTextColor(0x99F0F0F0);
            }

            this.focusedView = v;

        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id follows its position rather than its content and
        // changes if items move.
        return position;
    }

    private boolean isVideoPlaying() {
        // A static query of the player library's shared state; the videoView field plays no part
        // in it.
        return cn.jzvd.JZMediaManager.isPlaying();
    }

    public void setOnItemKeyListener(OnShortVideoDetailKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public boolean requestFocusOnView() {
        // Returns true whenever a view was recorded, even if requestFocus does not take focus. It
        // returns false only when no row has gained or lost focus yet.
        if (focusedView != null) {
            focusedView.requestFocus();
            return true;
        }
        return false;
    }

    public class ShortVideoDetailHolder extends FocusViewHolder {
        public final ImageView playStatusIcon;//播放标识
        public final TextView titleView;

        public ShortVideoDetailHolder(View view) {
            super(view);
            playStatusIcon = (ImageView) view.findViewById(R.id.iv_play_status_item_short_video);
            titleView = (TextView) view.findViewById(R.id.tv_content_item_short_video);
            setFocusBgColor(-2);
            setUnfocusBgColor(-2);
            setScaleX(1);
            setScaleY(1);

            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The position is read for every event, including key ups.
                    int pos = getAdapterPosition();
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        long now = System.currentTimeMillis();
                        // Key downs within 200 ms of the last accepted one are consumed. The
                        // timestamp is shared by all rows of this adapter, so quick presses on
                        // different rows still count together.
                        if (now - lastKeyTime <= 200) {
                            return true;
                        } else {
                            lastKeyTime = now;
                            // Up on the first row and Down on the last are consumed, so focus
                            // cannot leave the list that way. With one item, both checks apply to
                            // pos 0.
                            if ((pos == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) || (pos == videos.size() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                                return true;
                            }
                        }

                    }
                    // Every event not consumed above, including key ups and accepted keys, goes to
                    // the listener. Without a listener the event is unhandled and the default
                    // focus search runs.
                    return keyListener != null && keyListener.onItemKey(v, keyCode, event);
                }
            });
        }
    }

    /**
     * Receives the key events that the list does not consume itself.
     */
    public interface OnShortVideoDetailKeyListener {
        boolean onItemKey(View v, int keyCode, KeyEvent event);
    }
}
