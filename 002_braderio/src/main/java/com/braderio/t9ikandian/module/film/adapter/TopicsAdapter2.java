/*
 * Binds topic entries to cards showing a cover, name, intro and image count, and focuses the first
 * card the first time position 0 is bound. Each card swaps a focus drawable in and out of its
 * background frame as focus changes. The adapter also acts as the child drawing-order callback and
 * uses the parent captured in onCreateViewHolder to draw the focused card last.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.model.TopicsModel;

import java.util.List;
import com.braderio.t9ikandian.module.film.R;

/**
 * 专题adapter
 */

public class TopicsAdapter2 extends BaseRecyclerAdapter<TopicsAdapter2.TopicsHolder> implements RecyclerView.ChildDrawingOrderCallback {
    private Handler handler = new Handler();
    private List<TopicsModel.TopicsInfo> topics;
    /**
     * Cleared on the first bind of position 0, so the automatic focus request happens once per
     * adapter instance and not on later rebinds.
     */
    private boolean firstBindPending = true;
    /**
     * The parent from onCreateViewHolder. It is null until a holder is created and is read by the
     * drawing-order callback.
     */
    private ViewGroup recyclerView;

    public TopicsAdapter2(List<TopicsModel.TopicsInfo> topics) {
        this.topics = topics;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicsHolder h = (TopicsHolder) holder;
        // Set on every bind, so recycled holders stay focusable too.
        h.focusFrame.setFocusable(true);
        TopicsModel.TopicsInfo info = topics.get(position);
        h.nameView.setText(info.getName());
        h.introView.setText(info.getIntro());
        // Concatenating with an empty string hands setText a String.
        h.numView.setText(info.getImgNumber()+"");


        // Covers load on every bind, with no placeholder or error image.
        ImageLoader.load(BaseApp.context, info.getCover(), h.coverView);

        if (firstBindPending && position == 0) {
            firstBindPending = false;
            holder.itemView.requestFocus();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.recyclerView = parent;
        return new TopicsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topics, parent, false));
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public class TopicsHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout focusBackground;
        private final RelativeLayout focusFrame;
        private final ImageView coverView;
        private final TextView introView;
        private final TextView numView;
        private final TextView nameView;

        public TopicsHolder(View view) {
            super(view);

            focusFrame = (RelativeLayout) view.findViewById(R.id.rl_feature_fg);
            focusBackground = (RelativeLayout) view.findViewById(R.id.rlt_feature_fg_bg);

            coverView = ((ImageView) view.findViewById(R.id.iv_feature_conver));
            introView = (TextView) view.findViewById(R.id.tv_feature_introduce);

            numView = ((TextView) view.findViewById(R.id.tv_featrue_num));
            nameView = (TextView) view.findViewById(R.id.tv_feature_name);

            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusBackground.setBackgroundResource(R.drawable.shape_common_focus_bg);

                    } else {
                        // The alpha byte is zero, so an unfocused frame's background is
                        // transparent.
                        focusBackground.setBackgroundColor(0xFFFFFF);
                    }

                }
            });


        }
    }

    // 焦点子项最后绘制，避免被相邻子项遮挡
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // With 4 children and focus at index 0, i=0 returns 3, i=3 returns 0, and 1 and 2 are
        // unchanged, so the focused card is drawn last. Without a focused child the order is left
        // as it is.
        View current = recyclerView.getFocusedChild();
        int index = recyclerView.indexOfChild(current);
        if (index == -1) {
            return i;
        }
        if (index == i) {
            return childCount - 1;
        }
        if (i == childCount - 1) {
            return index;
        }
        return i;
    }

}
