/*
 * Binds FilmInfo items to a grid of small horizontal cards in a fixed number of columns, each
 * showing a name and, when enabled, a cover. Column arithmetic on the adapter position decides
 * which D-pad presses are consumed at the grid's edges. Those presses go either to an EventBus
 * FocusStopEvent or to FilmFocusHelper. The adapter is also the child drawing-order callback and
 * uses the parent captured in onCreateViewHolder to draw the focused, enlarged card last.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.common.FilmFocusHelper;
import com.braderio.t9ikandian.module.film.entity.FilmInfo;
import com.braderio.t9ikandian.module.film.evenbus.FocusStopEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.braderio.t9ikandian.module.film.R;

public class FilmSmallHorizonAdapter extends BaseRecyclerAdapter<FilmSmallHorizonAdapter.FilmSmallHorizonHolder> implements RecyclerView.ChildDrawingOrderCallback {
    private boolean loadCovers;
    /**
     * Cards per row. It must be positive, because the key listener computes pos % columns and a
     * zero would throw ArithmeticException.
     */
    private int columns;
    private List<FilmInfo> films;
    /**
     * When true, D-pad UP is consumed on cards in the first row.
     */
    private boolean hasBelow;
    private ViewGroup parentView;

    public FilmSmallHorizonAdapter(List<FilmInfo> films, int columns) {
        this.films = films;
        this.columns = columns;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilmSmallHorizonHolder singleCartoonHolder = (FilmSmallHorizonHolder) holder;
        FilmInfo info = films.get(position);
        singleCartoonHolder.nameView.setText(info.relName);
        if (loadCovers) {
            ImageLoader.load(BaseApp.context, info.getImg(), singleCartoonHolder.coverView, R.mipmap.ic_loading_film_ui, R.mipmap.ic_load_error_film_ui);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent;
        return new FilmSmallHorizonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_ui_small_horizon_video, parent, false));
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    // 焦点子项最后绘制，避免放大后被相邻子项遮挡
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. With 6 children and focus at index
        // 1, i=1 returns 5 and i=5 returns 1, so the focused card is drawn last. A -1 from
        // indexOfChild keeps the natural order.
        View current = parentView.getFocusedChild();
        int index = parentView.indexOfChild(current);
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

    public void setLoadCovers(boolean loadCovers) {
        this.loadCovers = loadCovers;
    }

    public void setHasBelow(boolean hasBelow) {
        this.hasBelow = hasBelow;
    }

    public class FilmSmallHorizonHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        private TextView nameView;

        public FilmSmallHorizonHolder(View itemView) {
            super(itemView);
            // The alpha byte is zero, so the card's own background is transparent.
            itemView.setBackgroundColor(0xFFFFFF);
            coverView = (ImageView) itemView.findViewById(R.id.iv_front_cover_item_film_small_horizon_video);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_item_film_small_horizon_video);
            final View focusBg = itemView.findViewById(R.id.view_focus_bg);
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int pos = getAdapterPosition();
                        // With columns=4, positions 0, 4 and 8 form the first column, so Left
                        // there posts FocusStopEvent instead of moving focus.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && pos % columns == 0) {
                            EventBus.getDefault().post(new FocusStopEvent(keyCode));
                            return true;
                        }
                        // Right is consumed at a row's last column or on the list's last item.
                        // With columns=4 and 10 items, pos 3 and 7 match by column, and pos 9
                        // matches because it is last.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (pos == films.size() - 1 || pos % columns == columns - 1)) {
                            FilmFocusHelper.handleFocusEdge(itemView);
                            return true;
                        }
                        // pos < columns selects the first row, so Up is blocked only there and
                        // only while hasBelow is set.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && hasBelow && pos < columns) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Focus scales the card to 1.06. Before Lollipop translationZ draws
                        // nothing, so the parent is asked to lay out and redraw, which re-runs the
                        // drawing order.
                        ViewCompat.animate(itemView).scaleX(1.06f).scaleY(1.06f).translationZ(1f).start();
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            if (parentView != null) {
                                parentView.requestLayout();
                                parentView.invalidate();
                            }
                        }
                        focusBg.setVisibility(View.VISIBLE);
                    } else {
                        ViewCompat.animate(itemView).scaleX(1f).scaleY(1f).translationZ(1f).start();
                        focusBg.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
