/*
 * Binds each string to a TextView item. A focused item gets the highlight drawable and bold text.
 * An unfocused item takes the selected or the unselected colors, depending on selectedIndex.
 * Binding and focus loss both go through updateItemStyle, so the selected look returns when focus
 * leaves. The key listener stops D-pad LEFT at the first item and RIGHT at the last.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.util.List;
import com.braderio.t9ikandian.module.film.R;

/**
 * Row of filter values (countries, types or years) with one selected entry. The selected entry keeps
 * its own style while it is not focused.
 */
public class FilterTypeAdapter extends BaseFilmAdapter {
    private List<String> countries;

    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * Stores the index only and redraws nothing. Visible items show the new selection after they
     * are rebound or lose focus.
     */
    public void setSelectedPosition(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Defaults to 0, the first country. It is not range-checked, so getSelectedText throws when
     * it lies outside the list, including when the list is empty.
     */
    private int selectedIndex;

    public FilterTypeAdapter(List<String> countries) {
        this.countries = countries;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_filter, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CountryViewHolder viewHolder = (CountryViewHolder) holder;
        String s = countries.get(position);
        viewHolder.nameView.setText(s);
        updateItemStyle(viewHolder, position);
    }

    @Override
    protected void onItemFocusChanged(View v, boolean hasFocus, FocusViewHolder viewHolder) {
        CountryViewHolder countryViewHolder = (CountryViewHolder) viewHolder;
        // The holder's current adapter position decides whether it is restyled as selected on
        // focus loss.
        int position = countryViewHolder.getAdapterPosition();
        if (hasFocus) {
            highlightItem(countryViewHolder);
        } else {
            updateItemStyle(countryViewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Focused look. The fake-bold flag is set on the TextView's paint and stays on until
     * updateItemStyle clears it.
     */
    public void highlightItem(CountryViewHolder viewHolder){
        viewHolder.nameView.setTextColor(Color.WHITE);
        viewHolder.itemView.setBackgroundResource(R.drawable.shape_film_filter_item_focused_bg);
        viewHolder.nameView.getPaint().setFakeBoldText(true);
    }

    public void updateItemStyle(CountryViewHolder viewHolder, int position){
        // Bold is cleared first because highlightItem may have set it on this view before it was
        // recycled or lost focus.
        viewHolder.nameView.getPaint().setFakeBoldText(false);
        // Only the item at selectedIndex gets white text and the selected background. With
        // selectedIndex 2, positions 0, 1 and 3 use the tv_hui color and the other background.
        if(selectedIndex == position){
            viewHolder.nameView.setTextColor(Color.WHITE);
            viewHolder.itemView.setBackgroundColor(0x990373dd);
        }else{
            viewHolder.nameView.setTextColor(parent.getResources().getColor(R.color.tv_hui));
            viewHolder.itemView.setBackgroundColor(0x4c253762);
        }
    }

    public String getSelectedText(){
        return countries.get(selectedIndex);
    }

    public class CountryViewHolder extends FocusViewHolder {
        private TextView nameView;
        public CountryViewHolder(View itemView) {
            super(itemView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The layout's root view must itself be a TextView for this cast.
            nameView = (TextView) itemView;
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Runs for every key action, not only key down. Returning true for LEFT at the
                    // first item or RIGHT at the last consumes the key at both ends of the list.
                    Log.d("FilmFilterCountryAdapte", "focusChange: " + keyCode);
                    int position = getAdapterPosition();
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position == countries.size() - 1)){
                        return true;
                    }
                    return false;
                }
            });

        }
    }
}
