/*
 * Binds province names into a RecyclerView and tracks two kinds of UI state: the focused row and a
 * single selected row. Colours are set directly on the views. A focused row is highlighted; when
 * focus leaves, the selected row keeps a dimmer selected style and every other row returns to
 * plain. updateSelection records a new selected position and resets the look of the holder last
 * remembered as selected. The focus listener makes a holder the remembered one when the selected
 * row loses focus.
 */
package com.braderio.t9ikandian.module.tools.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.module.tools.R;
import com.braderio.t9ikandian.module.tools.component.listener.OnFocusChangedListener;
import com.braderio.t9ikandian.module.tools.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdapter extends BaseRecyclerAdapter<ProvinceAdapter.ProvinceViewHolder> {

    /**
     * Holds the list reference passed to the constructor, so changes the caller makes to that list
     * appear here after a notify.
     */
    public List<ProvinceInfo> provinces = new ArrayList<>();
    /**
     * Starts at 0, so calling updateSelection(0) before any other selection changes nothing.
     */
    private int selectedPosition;
    private OnFocusChangedListener listener;
    private ProvinceViewHolder selectedHolder;
    private int focusedPosition;

    public ProvinceAdapter(List<ProvinceInfo> provinces) {
        this.provinces = provinces;
    }

    public void setSelectedPosition(int selectedPos) {
        this.selectedPosition = selectedPos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProvinceViewHolder provinceViewHolder = (ProvinceViewHolder) holder;
        // Only the first bind sets selectedHolder; later binds never overwrite it, so only
        // updateSelection and the focus listener below act on it afterwards.
        if (selectedHolder == null) {
            selectedHolder = provinceViewHolder;
        }
        ProvinceInfo province = provinces.get(position);
        provinceViewHolder.nameView.setText(province.provinceName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        return new ProvinceAdapter.ProvinceViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }

    public void updateSelection(int position) {
        // Example: with selectedPosition 0 and position 3, selectedPosition becomes 3 and the old
        // holder gets a transparent background and dim text. Row 3 gets the selected style only
        // when it next loses focus.
        if (position != this.selectedPosition) {
            setSelectedPosition(position);
            if (selectedHolder != null) {
                selectedHolder.itemView.setBackgroundColor(0x00ffffff);
                selectedHolder.nameView.setTextColor(0x4cf0f0f0);
            }
        }
    }

    public class ProvinceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ProvinceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_item_city);
            nameView.setTextColor(0x4cf0f0f0);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The adapter position at the moment of the focus change; it is used both for
                    // the listener callback and for the comparison with selectedPosition.
                    int pos = getAdapterPosition();
                    if (listener != null) {
                        listener.onFocusChanged(v, hasFocus, pos);
                    }
                    if (hasFocus) {
                        focusedPosition = pos;
                        nameView.setTextColor(0xfff0f0f0);
                        v.setBackgroundColor(0xff0373dd);
                    } else {
                        // When the selected row loses focus it keeps bright text on a translucent
                        // background, and it becomes selectedHolder so the next updateSelection
                        // can reset it.
                        if (selectedPosition == pos) {
                            selectedHolder = ProvinceViewHolder.this;
                            nameView.setTextColor(0xfff0f0f0);
                            v.setBackgroundColor(0x33253762);
                        } else {
                            nameView.setTextColor(0x4cf0f0f0);
                            v.setBackgroundColor(0x00ffffff);
                        }
                    }
                }
            });
        }
    }
}
