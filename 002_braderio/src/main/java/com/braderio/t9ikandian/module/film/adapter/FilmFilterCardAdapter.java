/*
 * Shows one card per film, labelled with the film's name on a background that cycles through five
 * drawables by position. Holders are created and bound through the BaseFilmAdapter hooks, and
 * focus changes leave the card's look unchanged. Each card's key listener handles the D-pad at the
 * two ends of the list, using the event bus at the start and FilmFocusHelper at the end.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.module.film.common.FilmFocusHelper;
import com.braderio.t9ikandian.module.film.entity.FilmInfo;
import com.braderio.t9ikandian.module.film.evenbus.FocusStopEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.braderio.t9ikandian.module.film.R;

public class FilmFilterCardAdapter extends BaseFilmAdapter {
    private List<FilmInfo> films;
    /**
     * Background drawables, chosen by position modulo their count.
     */
    private List<Integer> backgroundIds;

    public FilmFilterCardAdapter(List<FilmInfo> films) {
        backgroundIds = new ArrayList<>();
        backgroundIds.add(R.drawable.film_filter_ui_bg_1);
        backgroundIds.add(R.drawable.film_filter_ui_bg_2);
        backgroundIds.add(R.drawable.film_filter_ui_bg_3);
        backgroundIds.add(R.drawable.film_filter_ui_bg_4);
        backgroundIds.add(R.drawable.film_filter_ui_bg_5);

        this.films = films;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        CardViewHolder cardViewHolder = new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_filter_ui, parent, false));
        return cardViewHolder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        cardViewHolder.typeText.setText(films.get(position).getName());
        // With five backgrounds, position 7 uses index 7 % 5 = 2, the third drawable, and
        // positions 0 and 5 share the first.
        cardViewHolder.typeText.setBackgroundResource(backgroundIds.get(position % backgroundIds.size()));
    }

    /**
     * No focus handling; a focus change leaves the card as bound.
     */
    @Override
    protected void onItemFocusChanged(View v, boolean hasFocus, FocusViewHolder viewHolder) {

    }

    @Override
    public int getItemCount() {
        // Counts only films; there are no header or footer positions.
        return films.size();
    }

    public class CardViewHolder extends FocusViewHolder{
        private final TextView typeText;

        public CardViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.tv_type_item_film_filter_ui);
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int position = getAdapterPosition();
                        // On key down, LEFT at the first card posts a FocusStopEvent and RIGHT at
                        // the last card calls FilmFocusHelper.handleFocusEdge. Both consume the key;
                        // all other keys pass through.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) {
                            EventBus.getDefault().post(new FocusStopEvent(keyCode));
                            return true;
                        }
                        // films.size() - 1 is evaluated at key time, so the right edge follows the
                        // list's current length. With an empty list the bound is -1 and never
                        // matches.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position == films.size() - 1) {
                            FilmFocusHelper.handleFocusEdge(itemView);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }
}
