/*
 * Binds films into a grid for remote-control navigation. Each item shows a name and, once enabled,
 * a cover image. The focused child is drawn last so its enlarged view overlaps its neighbours.
 * D-pad presses at the grid's edges are intercepted. Left in the first column posts a
 * FocusStopEvent. Right on the last item or in the last column keeps focus in place through
 * FilmFocusHelper. Up in the first row is swallowed when exitUpEnabled is set. Columns and rows
 * are derived from position and spanCount, so spanCount must equal the layout's real column count
 * and be positive.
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

public class FilmVerticalAdapter extends BaseRecyclerAdapter<FilmVerticalAdapter.FilmViewHolder> implements RecyclerView.ChildDrawingOrderCallback {
    private List<FilmInfo> films;
    /**
     * False by default, so covers load only after setLoadImages(true). The flag affects only
     * bindings made after it changes.
     */
    private boolean loadImages;
    /**
     * Captured when a holder is created. onGetChildDrawingOrder and the pre-Lollipop redraw depend
     * on it, so they assume at least one holder has been created.
     */
    private ViewGroup parentGroup;
    private int spanCount;
    private boolean exitUpEnabled;

    public void setLoadImages(boolean loadImages) {
        this.loadImages = loadImages;
    }

    public FilmVerticalAdapter(List<FilmInfo> films, int spanCount) {
        super();
        this.films = films;
        this.spanCount = spanCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilmViewHolder holder = (FilmViewHolder) viewHolder;
        FilmInfo film = films.get(position);
        holder.nameView.setText(film.getRelName());
        if (loadImages) {
            ImageLoader.load(BaseApp.appContext, film.getImg(), holder.coverView, R.mipmap.ic_loading_film_ui, R.mipmap.ic_load_error_film_ui);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parentGroup = parent;
        return new FilmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_ui_vertical_video, parent, false));
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. For example, with childCount 5 and
        // the focused child at index 1, slot 1 draws child 4 and slot 4 draws child 1, so the
        // focused one is drawn last and appears on top. With no focused child, indexOfChild
        // returns -1 and the order is left as is.
        View focusedChild = parentGroup.getFocusedChild();
        int focusedIndex = parentGroup.indexOfChild(focusedChild);
        if (focusedIndex != -1) {
            if (focusedIndex == i) {
                i = childCount - 1;
            } else if (i == childCount - 1) {
                i = focusedIndex;
            }
        }
        return i;
    }

    public class FilmViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverView;
        private final TextView nameView;

        public FilmViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_front_cover_item_film_vertical_video);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_item_film_vertical_video);
            View focusBg = itemView.findViewById(R.id.view_focus_bg);
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Edge checks use the adapter position at the moment of the key press, not
                        // the child index inside the parent.
                        int position = FilmViewHolder.this.getAdapterPosition();
                        // With spanCount 4, positions 0, 4 and 8 are in the first column, since
                        // each has remainder 0.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position % spanCount == 0) {
                            //第一列按向左键事件通知
                            EventBus.getDefault().post(new FocusStopEvent(keyCode));
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (position == films.size() - 1 || position % spanCount == spanCount - 1)) {
                            //最后一个和最后一列按向右键时获取焦点，不让其往下走
                            FilmFocusHelper.handleFocusEdge(itemView);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && exitUpEnabled && position < spanCount) {
                            //第一行按"向上"键，事件不做向上的处理
                            return true;
                        }
                    }
                    // Key-ups and all other keys fall through to the default focus search.
                    return false;
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (focused) {
                        // Enlarges the focused card by 6% and raises it.
                        ViewCompat.animate(itemView).scaleX(1.06f).scaleY(1.06f).translationZ(1.0f).start();
                        // translationZ has no visible effect before Lollipop. Requesting a layout
                        // and invalidating the parent makes it redraw, so the drawing order above
                        // brings the enlarged card to the front.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && parentGroup != null) {
                            parentGroup.requestLayout();
                            parentGroup.invalidate();
                        }
                        focusBg.setVisibility(View.VISIBLE);
                    } else {
                        // Only the scale is reset; translationZ stays at 1.0 in both states.
                        ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
                        focusBg.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
    /**
     * Enables swallowing Up in the first row; it defaults to false.
     */
    public void setExitUpEnabled(boolean exitUpEnabled) {
        this.exitUpEnabled = exitUpEnabled;
    }
}
