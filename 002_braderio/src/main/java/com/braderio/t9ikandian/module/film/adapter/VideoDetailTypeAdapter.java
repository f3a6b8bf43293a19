/*
 * Shows a row of video types on a detail screen, where moving focus onto a type selects it.
 * Gaining focus stores the position as selected and paints it in the opaque highlight colour. When
 * focus leaves an item, that item keeps a translucent version of the colour and is remembered. The
 * next item to gain focus then clears it. Binding repeats the translucent mark for
 * selectedPosition. Every key event on an item is forwarded to an optional OnTypeKeyListener,
 * which decides whether the event is consumed.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.module.film.entity.VideoTypeInfo;

import java.util.List;
import com.braderio.t9ikandian.module.film.R;

public class VideoDetailTypeAdapter extends BaseFilmAdapter {
    /**
     * Updated with the key code of each key-down on any item, and starts as Right.
     */
    private int lastKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
    /**
     * The view that most recently lost focus, still showing the translucent selected mark.
     */
    private View lastFocusedView;
    private List<VideoTypeInfo> types;
    private int selectedPosition;
    private OnTypeKeyListener typeKeyListener;

    public VideoDetailTypeAdapter(List<VideoTypeInfo> types) {
        this.types = types;
    }

    /**
     * Does not rebind anything itself. The caller must refresh the adapter to repaint the rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new VideoDetailTypeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_detail_type, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoDetailTypeViewHolder h = (VideoDetailTypeViewHolder) holder;
        h.nameView.setText(types.get(position).getName());
        // The selected row gets the same colour as the focus highlight but with 0x99 alpha, so it
        // shows faintly when not focused.
        if (selectedPosition == position) {
            h.focusView.setBackgroundColor(0x990373DD);
        } else {
            h.focusView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onItemFocusChanged(View view, boolean hasFocus, FocusViewHolder holder) {
        VideoDetailTypeViewHolder h = (VideoDetailTypeViewHolder) holder;
        int position = h.getAdapterPosition();
        if (hasFocus) {
            setSelectedPosition(position);
            h.focusView.setBackgroundColor(0xFF0373DD);
            // Focus moving to a different item clears the old mark. Returning to the same item
            // leaves it as it is.
            if (lastFocusedView != null && lastFocusedView != h.focusView) {
                lastFocusedView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            // An item losing focus stays marked as selected. If focus leaves the list entirely,
            // the mark remains until another item gains focus.
            lastFocusedView = h.focusView;
            h.focusView.setBackgroundColor(0x990373DD);
        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public class VideoDetailTypeViewHolder extends FocusViewHolder {
        private final TextView nameView;
        private final View focusView;

        public VideoDetailTypeViewHolder(View view) {
            super(view);
            setScaleX(1.0F);
            setScaleY(1.0F);
            setFocusBgColor(-2);
            setUnfocusBgColor(-2);
            // The item's root view is itself the TextView. It both shows the name and carries the
            // highlight background.
            nameView = (TextView) view;
            focusView = view;
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    int position = getAdapterPosition();
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        lastKeyCode = keyCode;
                    }
                    // Both key-down and key-up are forwarded. With no listener set, this returns
                    // true and consumes every key, so RecyclerView will not move focus between
                    // types.
                    return typeKeyListener == null || typeKeyListener.onTypeKey(v, keyCode, event, position);
                }
            });
        }
    }

    public void setOnTypeKeyListener(OnTypeKeyListener typeKeyListener) {
        this.typeKeyListener = typeKeyListener;
    }

    public interface OnTypeKeyListener {
        /**
         * 类型按键监听
         *
         * @param v        View
         * @param keyCode  键码
         * @param event    按键事件
         * @param position 位置
         * @return true 表示消费此事件，不再派遣给RecyclerView
         */
        boolean onTypeKey(View v, int keyCode, KeyEvent event, int position);
    }
}
