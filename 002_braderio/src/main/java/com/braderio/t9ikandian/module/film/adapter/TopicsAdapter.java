/*
 * Binds TopicsModel.TopicsInfo entries to album tiles in a grid, filling in the creation, binding
 * and focus hooks of BaseFilmAdapter. Positions 0 and 1 use view type 1, a tile with a fixed
 * height from R.dimen.y420 and a smaller scale factor. All other positions use the type the base
 * class returns. Focus shows the intro text and recolours the title bar. Each tile's key listener
 * keeps D-pad focus from leaving the grid's left, right and top edges by itself.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.common.FilmFocusHelper;
import com.braderio.t9ikandian.module.film.evenbus.FocusStopEvent;
import com.braderio.t9ikandian.module.film.model.TopicsModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.braderio.t9ikandian.module.film.R;

public class TopicsAdapter extends BaseFilmAdapter {

    private List<TopicsModel.TopicsInfo> topics;
    /**
     * Used for the type-1 tile height and for image loading.
     */
    private Context context;

    public TopicsAdapter(Context context, List<TopicsModel.TopicsInfo> topics) {
        this.topics = topics;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the two first-row tiles. Other positions keep whatever type the base class
        // returns.
        if (position == 0 || position == 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout rlt;
        if (viewType == 1) {
            rlt = (RelativeLayout) LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_main_film_album,
                    parent, false);
            // Only the height is forced, while the width matches the parent, giving the first-row
            // tiles the fixed y420 height.
            rlt.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.y420)));
        } else {
            rlt = (RelativeLayout) LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_main_film_album,
                    parent, false);
        }
        TopicViewHolder holder = new TopicViewHolder(rlt);

        return holder;
    }

    @Override
    protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder berviewHolder = (TopicViewHolder) holder;
        // The first-row tiles get a 1.03 factor and the rest get 1.1, passed to the holder's scale
        // setters.
        if (getItemViewType(position) == 1) {
            berviewHolder.setScaleX(1.03f);
            berviewHolder.setScaleY(1.03f);
        } else {
            berviewHolder.setScaleX(1.1f);
            berviewHolder.setScaleY(1.1f);
        }

        TopicsModel.TopicsInfo topic = topics.get(position);
        berviewHolder.titleView.setText(topic.getName());
        berviewHolder.introView.setText(topic.getIntro());
        // Prefixing "" produces a String, so setText receives text rather than a number.
        berviewHolder.albumCount.setText("" + topic.getImgNumber());
        ImageLoader.load(context, topic.getCover(), berviewHolder.cover);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    protected void onItemFocusChanged(View v, boolean hasFocus, FocusViewHolder holder) {
        TopicViewHolder topicHolder = (TopicViewHolder) holder;

        // The intro text shows only while the tile is focused. The title bar switches between the
        // solid colour 0xF4253762 and the unfocused drawable.
        if (hasFocus) {
            topicHolder.introView.setVisibility(View.VISIBLE);
            topicHolder.titleBar.setBackgroundColor(0xF4253762);
        } else {
            topicHolder.titleBar.setBackgroundResource(R.drawable.shape_focus_item_film_ui_bg);
            topicHolder.introView.setVisibility(View.GONE);
        }
    }

    public class TopicViewHolder extends FocusViewHolder {
        private final TextView introView;
        private final RelativeLayout titleBar;
        private final TextView titleView;
        private final TextView albumCount;
        private final ImageView cover;

        public TopicViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_cover_item_film_album);
            albumCount = (TextView) view.findViewById(R.id.tv_album_number_item_album);
            titleView = (TextView) view.findViewById(R.id.tv_title_item_album);
            introView = (TextView) view.findViewById(R.id.tv_content_item_album);
            titleBar = (RelativeLayout) view.findViewById(R.id.rl_title_item_film_album);
            // Hidden until the tile gains focus.
            introView.setVisibility(View.GONE);
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // items 0 and 1 form the first row, the rest come in rows of three
                        int i = getAdapterPosition();
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            // Left edge is position 0 and every third position from 2 (2, 5,
                            // 8...). For example, i = 5 gives (5-2)%3 = 0, so the press posts a
                            // FocusStopEvent and is consumed.
                            if ((i == 0 || (i - 2) % 3 == 0)) {
                                EventBus.getDefault().post(new FocusStopEvent(keyCode));
                                return true;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // Right edge is position 1 and positions 4, 7, 10 and so on. For
                            // example, i = 7 gives (7-2)%3 = 2, so FilmFocusHelper handles the
                            // edge and the press is consumed.
                            if (i == 1 || (i - 2) % 3 == 2) {
                                FilmFocusHelper.handleFocusEdge(itemView);
                                return true;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            // Up is swallowed on the first row only.
                            if (i == 0 || i == 1) {
                                return true;
                            }
                        }
                    }
                    // Other keys, and all key-up events, go to the default focus search.
                    return false;
                }
            });
        }
    }
}
