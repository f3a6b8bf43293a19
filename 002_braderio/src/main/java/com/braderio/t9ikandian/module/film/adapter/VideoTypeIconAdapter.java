/*
 * Shows a row of video types as icons. Each item has a name over a background icon, chosen by
 * cycling through five drawables. Focus draws a frame behind the name. On key-down, Left on the
 * first item posts a FocusStopEvent, and Right on the last item keeps focus through
 * FilmFocusHelper. Up is always swallowed. Down is swallowed too, but when the owning fragment is
 * a ShortVideoFragment it first asks that fragment to focus its first visible item. Other keys and
 * key-ups fall through to RecyclerView's default handling.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.module.film.common.FilmFocusHelper;
import com.braderio.t9ikandian.module.film.entity.VideoTypeInfo;
import com.braderio.t9ikandian.module.film.evenbus.FocusStopEvent;
import com.braderio.t9ikandian.module.film.fragment.ShortVideoFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.braderio.t9ikandian.module.film.R;

public class VideoTypeIconAdapter extends BaseFilmAdapter {
    private List<VideoTypeInfo> typeList;
    /**
     * Holds exactly five icons, filled by the constructor. Binding selects among them by position
     * modulo their count.
     */
    private List<Integer> iconResIds = new ArrayList<>();
    private Fragment fragment;

    public VideoTypeIconAdapter(Fragment fragment, List<VideoTypeInfo> typeList) {
        this.typeList = typeList;
        this.fragment = fragment;
        iconResIds.add(R.mipmap.ic_video_type_1);
        iconResIds.add(R.mipmap.ic_video_type_2);
        iconResIds.add(R.mipmap.ic_video_type_3);
        iconResIds.add(R.mipmap.ic_video_type_4);
        iconResIds.add(R.mipmap.ic_video_type_5);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new VideoTypeIconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_type, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoTypeIconViewHolder h = (VideoTypeIconViewHolder) holder;
        h.nameView.setText(typeList.get(position).getName());
        // Icons repeat every five items. For example, position 7 gives 7 % 5 = 2, the third icon.
        int index = position % iconResIds.size();
        h.focusView.setBackgroundResource(iconResIds.get(index));
    }

    /**
     * Only the name's background changes on focus. The icon background set at bind time is kept.
     */
    @Override
    protected void onItemFocusChanged(View view, boolean hasFocus, FocusViewHolder holder) {
        VideoTypeIconViewHolder h = (VideoTypeIconViewHolder) holder;
        if (hasFocus) {
            h.nameView.setBackgroundResource(R.drawable.shape_common_focus_bg);
        } else {
            h.nameView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return typeList.size();
    }

    public class VideoTypeIconViewHolder extends FocusViewHolder {
        private final TextView nameView;
        private final View focusView;

        public VideoTypeIconViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_item_video_type);
            focusView = itemView.findViewById(R.id.view_icon_item_video_type);
            setFocusBgColor(-2);
            setUnfocusBgColor(-2);
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Only key-down is examined; a key-up skips the checks and returns false.
                        int position = getAdapterPosition();
                        // Only the first item notifies the surrounding screen; other items let
                        // Left move focus within the row.
                        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0){//当前item是第一个item，按向左键事件通知
                            EventBus.getDefault().post(new FocusStopEvent(keyCode));
                            return true;
                        }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position == typeList.size() - 1){//当前item是最后一个，直接焦点继续获取自己，不往下走了
                            FilmFocusHelper.handleFocusEdge(itemView);
                            return true;
                        }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){//向上按键不做处理，直接return true
                            return true;
                        } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){//当前页面是短视频页面且按下向下键，获取到可见Item的第一个item的焦点
                            // The fragment passed to the constructor decides Down handling. Only a
                            // ShortVideoFragment gets a focus request.
                            if(fragment != null && fragment instanceof ShortVideoFragment){
                                ShortVideoFragment shortVideoFragment = (ShortVideoFragment) fragment;
                                shortVideoFragment.getFirstVisbilityFocus();
                            }
                            // Down is consumed even for other fragments, so there focus does not
                            // move down from this row at all.
                            return true;
                        }
                    }
                    // Returning false lets RecyclerView handle the key, for example Left or Right
                    // between neighbouring items.
                    return false;
                }
            });
        }
    }
}
