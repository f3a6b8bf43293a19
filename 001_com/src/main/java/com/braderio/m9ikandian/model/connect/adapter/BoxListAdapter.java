/*
 * Feeds a RecyclerView with a list of boxes framed by one fixed header row and one fixed bottom
 * row, so positions run header at 0, boxes at 1 to n and bottom at n+1. getItemViewType picks the
 * row kind from the position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder shifts positions down by one to index boxList. Taps on a box row or on the
 * bottom row's search view go to the BoxActionListener. The caller's list is read live, so callers
 * change it and then call refresh().
 */
package com.braderio.m9ikandian.model.connect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.DevInfo;

import java.util.ArrayList;
import com.zsdgan.fjpsghish.R;

public class BoxListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder inflates any value other than head
     * or bottom as a box row.
     */
    public static final int viewTypeHead = 0;
    public static final int viewTypeBox = 1;
    public static final int viewTypeBottom = 2;

    private Context context;
    private ArrayList<DevInfo> boxList;
    private BoxActionListener listener;
    private RecyclerView recyclerView;
    /**
     * Header and bottom take one row each; getItemCount adds these counts, while getItemViewType
     * and onBindViewHolder use a fixed offset of one.
     */
    private int headCount = 1;
    private int footCount = 1;

    public BoxListAdapter(Context context, ArrayList<DevInfo> list, BoxActionListener listener) {
        this.listener = listener;
        this.boxList = list;
        this.context = context;
    }

    /**
     * Rebinds every row, which is needed after boxList changes, because the constructor keeps the
     * caller's list reference.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = viewTypeBox;

        int lastVisibaleItem = position;

        // Example with 3 boxes: position 0 is the header, 1 to 3 are boxes and 4 (getBoxCount() +
        // 1) is the bottom row.
        if (lastVisibaleItem == 0) {
            type = viewTypeHead;
        } else if (lastVisibaleItem == getBoxCount() + 1) {
            type = viewTypeBottom;
        }
        return type;

    }

    public int getBoxCount() {
        return boxList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BoxHolder) {
            BoxHolder boxHolder = (BoxHolder) holder;
            // Adapter position minus one gives the list index because the header holds position 0;
            // the click listener reports that same index, captured when the row was bound.
            final DevInfo info = boxList.get(position - 1);
            boxHolder.nameView.setText(info.getBoxName());
            boxHolder.wrapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBoxClick(position - 1);
                    }
                }
            });
        } else if (holder instanceof HeadHolder) {
            HeadHolder headHolder = (HeadHolder) holder;
        } else if (holder instanceof BottomHolder) {
            BottomHolder bottomHolder = (BottomHolder) holder;
            // The bottom row only forwards taps; with a null listener they do nothing.
            bottomHolder.searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBottomClick();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeHead) {
            View head = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_dev_head, parent, false);
            holder = new HeadHolder(head);
        } else if (viewType == viewTypeBottom) {
            View bottom = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_dev_bot, parent, false);
            holder = new BottomHolder(bottom);
        } else {
            View dev = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_dev, parent, false);
            holder = new BoxHolder(dev);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // With an empty list this is 2: the header at 0 and the bottom at 1, which getItemViewType
        // maps to the bottom since getBoxCount() + 1 is 1.
        return boxList.size() + headCount + footCount;
    }

    public void setRecyclerView(RecyclerView rv) {
        this.recyclerView = rv;
    }

    public class BoxHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private RelativeLayout wrapView;

        public BoxHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_tv_name_dev);
            wrapView = (RelativeLayout) view.findViewById(R.id.rl_wrap_dev);
        }
    }

    public static class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View view) {
            super(view);
        }
    }

    public static class BottomHolder extends RecyclerView.ViewHolder {

        private RelativeLayout searchView;

        public BottomHolder(View view) {
            super(view);
            searchView = (RelativeLayout) view.findViewById(R.id.rl_searchs);
        }
    }

    /**
     * Callbacks for the two tappable row kinds; onBoxClick receives the boxList index, not the
     * adapter position.
     */
    public interface BoxActionListener {
        void onBottomClick();

        void onBoxClick(int position);

    }

}
