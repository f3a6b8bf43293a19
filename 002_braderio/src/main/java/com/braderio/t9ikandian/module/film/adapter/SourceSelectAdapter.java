/*
 * Lists the PlayData playback sources, each row with a play area and an optional episode-selection
 * area, and reports clicks on either area to an OnSourceActionListener. Binding marks a source
 * installed or not by looking up its package through AppUtils, and it schedules focus on the first
 * row. Both areas share the adapter-wide lastKey, which their key listeners record on key-down.
 * The focus listeners use it to tell a sideways move, which hides the episode area, from a
 * vertical one, which leaves it showing. Whether the episode area appears depends on installedIds
 * and on the category set through setCategory.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.entity.PlayData;
import com.braderio.t9ikandian.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import com.braderio.t9ikandian.module.film.R;

public class SourceSelectAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> implements RecyclerView.ChildDrawingOrderCallback {


    /**
     * Cleared once the delayed focus request for position 0 has run, so later binds never take
     * focus.
     */
    private boolean firstFocus = true;
    private List<PlayData> arts;
    private OnSourceActionListener listener;
    /**
     * Last key-down code seen on any row's play area or episode area. It is shared by all holders.
     */
    private int lastKey = 0;
    private ViewGroup parentView;

    // sources with these ids never show the episode selection row
    private final List<String> installedIds = new ArrayList<>();

    /**
     * Bound to the thread that creates the adapter. It is used only for the delayed first-focus
     * request.
     */
    private Handler handler = new Handler();

    /**
     * Compared with "movie" through TextUtils.equals, so a null category counts as not a movie.
     */
    private String category;


    public SourceSelectAdapter(List<PlayData> infos) {
        installedIds.add("6");
        installedIds.add("7");
        installedIds.add("8");
        installedIds.add("9");
        this.arts = infos;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SourceViewHolder sourceHolder = (SourceViewHolder) holder;
        final PlayData info = arts.get(position);
        // Kept on the holder so code that has only the holder can tell which package it shows.
        sourceHolder.setPackageName(info.getPackageName());
        sourceHolder.nameView.setText(info.getAppName());
        String imgUrl;
        imgUrl = info.getImgBig();
        ImageLoader.load(BaseApp.appContext, imgUrl,
                sourceHolder.logoView, R.mipmap.ic_loading_film_ui, R.mipmap.ic_load_error_film_ui);

        // Reset on every bind because a recycled holder may still show the episode area from its
        // previous row. playRow's focus listener decides when to show it again.
        sourceHolder.numberRow.setVisibility(View.GONE);
        // A non-null package info counts as installed. Otherwise the row gets the black
        // background, the not-installed overlay and the not-installed badge.
        if (AppUtils.getPackageInfo(BaseApp.appContext, info.getPackageName()) != null) {
            sourceHolder.playerBg.setBackgroundResource(R.drawable.focused_player_item_detail_source_bg);
            sourceHolder.notInstalledBg.setVisibility(View.GONE);
            sourceHolder.statusView.setBackgroundResource(R.drawable.shape_item_install_status_bg);
            sourceHolder.statusView.setText("已安装");
        } else {
            sourceHolder.playerBg.setBackgroundColor(Color.BLACK);
            sourceHolder.notInstalledBg.setVisibility(View.VISIBLE);
            sourceHolder.statusView.setBackgroundResource(R.drawable.shape_item_not_install_status_bg);
            sourceHolder.statusView.setText("未安装");
        }

        // A request is posted on every bind, but only the run for position 0 acts, and only while
        // firstFocus is still true. The 100 ms delay gives the list time to lay out the row before
        // focus is requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!firstFocus) {
                    return;
                }
                if (position == 0) {
                    sourceHolder.playRow.requestFocus();
                    firstFocus = false;
                }
            }
        }, 100);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the drawing-order callback and the pre-Lollipop redraws in the focus listeners.
        parentView = parent;
        return new SourceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_select_source, parent, false));
    }

    @Override
    public int getItemCount() {
        return arts.size();
    }

    // Draws the focused child last so its enlarged view stays on top.
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. With 4 children and focus on index
        // 0, slot 0 returns 3 and slot 3 returns 0.
        View v = parentView.getFocusedChild();
        int position = parentView.indexOfChild(v);
        if (position != -1) {
            if (position == i) {
                return childCount - 1;
            } else if (i == childCount - 1) {
                i = position;
            }
        }
        return i;
    }

    public void setListener(OnSourceActionListener listener) {
        this.listener = listener;
    }

    public void onSourceSelected(String sourceId) {
    }

    public void onSourceChanged(String source, int lastKey) {

    }

    public class SourceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logoView;
        private final RelativeLayout playRow;
        private final TextView nameView;
        private final RelativeLayout numberRow;
        private String packageName = "";
        private final TextView statusView;
        private final RelativeLayout playerBg;
        private final View notInstalledBg;
        private final ProgressBar progressBar;

        public SourceViewHolder(final View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_download_item_detail_source);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_select_source_item);
            statusView = (TextView) itemView.findViewById(R.id.tv_install_status_item_detail_source);
            logoView = (ImageView) itemView.findViewById(R.id.iv_logo_select_source_item);
            playRow = (RelativeLayout) itemView.findViewById(R.id.rl_play_source_item_sel_source);
            playerBg = (RelativeLayout) itemView.findViewById(R.id.rl_player_item_sel_source);
            notInstalledBg = itemView.findViewById(R.id.view_not_install_bg_select_source_item);
            numberRow = (RelativeLayout) itemView.findViewById(R.id.rl_sel_number_item_sel_source);

            // Sets the initial unfocused look. The focus listeners switch these colours on focus
            // and restore them on focus loss.
            playRow.setBackgroundResource(R.color.transparent);
            playerBg.setBackgroundResource(R.color.player_not_focused_bg);

            playRow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        // The whole row scales, not just playRow, so the episode area grows with
                        // it.
                        ViewCompat.animate(itemView).scaleX(1.06f).scaleY(1.06f).translationZ(1.0f).start();
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && parentView != null) {

                            parentView.requestLayout();
                            parentView.invalidate();
                        }

                        playRow.setBackgroundColor(Color.WHITE);
                        playerBg.setBackgroundResource(R.color.player_focused_bg);

                        // The episode area is shown only for sources whose id is not in
                        // installedIds, and never for category "movie". For example, id "3" in
                        // category "tv" shows it, while id "7" or category "movie" hides it.
                        PlayData info = arts.get(getAdapterPosition());
                        if (!installedIds.contains(info.getId()) && !TextUtils.equals(category, "movie")) {
                            numberRow.setVisibility(View.VISIBLE);
                        } else {
                            numberRow.setVisibility(View.GONE);
                        }



                    } else {
                        ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
                        playRow.setBackgroundResource(R.color.transparent);
                        playerBg.setBackgroundResource(R.color.player_not_focused_bg);

                        // lastKey holds the key that moved focus, because the key listener records
                        // it on key-down before the focus change. Only a sideways move hides the
                        // episode area; any other move leaves it visible.
                        if ((lastKey == KeyEvent.KEYCODE_DPAD_LEFT || lastKey == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                            numberRow.setVisibility(View.GONE);
                        }

                    }
                }
            });

            playRow.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Returning false lets the key go on to the normal focus search after
                        // lastKey is recorded.
                        lastKey = keyCode;
                    }
                    return false;
                }
            });
            numberRow.setBackgroundResource(R.color.transparent);

            // Mirrors playRow's focus handling for the episode area: the same scale, white while
            // focused, and hidden again after a sideways exit.
            numberRow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        ViewCompat.animate(itemView).scaleX(1.06f).scaleY(1.06f).translationZ(1.0f).start();
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {

                            parentView.requestLayout();
                            parentView.invalidate();
                        }

                        numberRow.setBackgroundColor(Color.WHITE);
                    } else {
                        ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
                        numberRow.setBackgroundResource(R.color.transparent);

                        if ((lastKey == KeyEvent.KEYCODE_DPAD_LEFT || lastKey == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                            numberRow.setVisibility(View.GONE);
                        }

                    }
                }
            });

            numberRow.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        lastKey = keyCode;
                    }
                    return false;
                }
            });

            playRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the listener receives the row's
                    // current index and data. Clicks are dropped while no listener is set.
                    int position = getAdapterPosition();
                    PlayData info = arts.get(position);
                    if (listener != null) {
                        listener.onPlayClick(position, info);
                    }
                }
            });

            numberRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same lookup as the play click, reported through onSelectNumberClick instead.
                    int position = getAdapterPosition();
                    PlayData info = arts.get(position);
                    if (listener != null) {
                        listener.onSelectNumberClick(position,info);
                    }
                }
            });
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * Callbacks for the two clickable areas of a row. Each receives the adapter position and the
     * PlayData at that position.
     */
    public interface OnSourceActionListener {
        void onPlayClick(int position, PlayData holder);

        void onSelectNumberClick(int position,PlayData holder);
    }

    /**
     * Applies the installed look from onBindViewHolder to a holder already on screen, without
     * rebinding it or reloading its image.
     */
    public void markInstalled(SourceViewHolder holder) {
        holder.playerBg.setBackgroundResource(R.drawable.focused_player_item_detail_source_bg);
        holder.notInstalledBg.setVisibility(View.GONE);
        holder.statusView.setBackgroundResource(R.drawable.shape_item_install_status_bg);
        holder.statusView.setText("已安装");
    }
}
