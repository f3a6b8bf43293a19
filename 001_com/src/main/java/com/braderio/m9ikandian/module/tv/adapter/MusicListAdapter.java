/*
 * List adapter for music entries held as IconifiedText items, drawn with one of two row layouts
 * chosen by upnpMode. Each row shows the entry's text and either its info string or, in upnp mode,
 * its formatted size. It also shows a check icon whose visibility comes from checkVisible and
 * whose selected state comes from the item's selected flag. In upnp mode, a tap on a row's more
 * area is passed to the MoreClickListener with the row position. Row views are recycled through a
 * MusicViewHolder stored as the view's tag.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.util.FileSizeFormatter;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

public class MusicListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<IconifiedText> items;
    /**
     * Read both when a row is inflated and when it is bound: it picks the row layout, the second
     * text and whether the more area gets a click handler.
     */
    private boolean upnpMode;
    private MoreClickListener listener;
    private boolean checkVisible;

    public MusicListAdapter(Context mContext, ArrayList<IconifiedText> items) {
        this.mContext = mContext;
        this.items = items;
    }

    public void setCheckVisible(boolean visible) {
        this.checkVisible = visible;
    }

    public boolean isCheckVisible() {
        return checkVisible;
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws; a null list gives a count
     * of zero.
     */
    public void setData(ArrayList<IconifiedText> iconifiedTexts) {
        this.items = iconifiedTexts;
        notifyDataSetChanged();
    }

    public void setUpnpMode(boolean upnpMode) {
        this.upnpMode = upnpMode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MusicViewHolder holder;
        // A view is inflated only when there is none to recycle; a recycled view already carries
        // its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(upnpMode ? R.layout.item_recycler_music_up_file : R.layout.item_recycler_music, parent, false);
            holder = new MusicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }

        holder.nameText.setText(items.get(position).getText());
        // In upnp mode the value from getBitSize is turned into a double and formatted by
        // FileSizeFormatter.
        holder.countText.setText(!upnpMode ? items.get(position).getInfo() :
                "" + FileSizeFormatter.format(Double.valueOf(items.get(position).getBitSize()).doubleValue()));

        holder.checkIcon.setVisibility(checkVisible ? View.VISIBLE : View.GONE);
        holder.checkIcon.setSelected(items.get(position).selected);

        if (upnpMode) {
            // The listener field is read when the click happens, so a listener set after binding
            // is still used.
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onMoreClick(position);
                }
            });
        }
        return convertView;
    }

    public void setListener(MoreClickListener listener) {
        this.listener = listener;
    }

    public interface MoreClickListener {
        void onMoreClick(int position);
    }

    class MusicViewHolder {

        private RelativeLayout moreLayout;
        public ImageView thumbnail;

        public TextView nameText;
        public TextView countText;

        public ImageView checkIcon;

        public MusicViewHolder(View itemView) {
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_item__video_recycler);
            nameText = (TextView) itemView.findViewById(R.id.tv_item__video_recycler_name);
            countText = (TextView) itemView.findViewById(R.id.tv_item__video_recycler_count);

            moreLayout = (RelativeLayout) itemView.findViewById(R.id.rlt_item__video_recycler);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_item_selected);

            // Hidden for every row, whatever the mode.
            itemView.findViewById(R.id.iv_upnp_select_choice_more).setVisibility(View.GONE);
        }
    }

}
