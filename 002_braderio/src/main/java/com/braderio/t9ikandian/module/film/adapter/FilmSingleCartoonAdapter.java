/*
 * Binds FilmInfo items to a row of cards that show a name and, when enabled, a cover image. Each
 * holder installs its own key and focus listeners. A focused card scales to 1.06 and shows its
 * focus background. D-pad presses at the row's ends are consumed and passed to an EventBus
 * FocusStopEvent or to FilmFocusHelper. The adapter is also a child drawing-order callback and
 * uses the parent captured in onCreateViewHolder to draw the focused card last.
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

public class FilmSingleCartoonAdapter extends BaseRecyclerAdapter<FilmSingleCartoonAdapter.FilmSingleCartoonHolder> implements RecyclerView.ChildDrawingOrderCallback {
    /**
     * While false, binding sets only the name, so setLoadCovers must be called before binding for
     * covers to load.
     */
    private boolean loadCovers;
    private List<FilmInfo> films;
    /**
     * When true, every card consumes D-pad UP, whatever its position.
     */
    private boolean hasBelow;
    /**
     * The parent passed to onCreateViewHolder. It is null until the first holder is created and is
     * read by the drawing-order callback and by the pre-Lollipop redraw.
     */
    private ViewGroup parentView;

    public FilmSingleCartoonAdapter(List<FilmInfo> films) {
        this.films = films;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilmSingleCartoonHolder singleCartoonHolder = (FilmSingleCartoonHolder) holder;
        FilmInfo info = films.get(position);
        singleCartoonHolder.nameView.setText(info.relName);
        if (loadCovers) {
            ImageLoader.load(BaseApp.context, info.getImg(), singleCartoonHolder.coverView, R.mipmap.ic_loading_film_ui, R.mipmap.ic_load_error_film_ui);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent;
        return new FilmSingleCartoonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_ui_single_cartonn, parent, false));
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    // 焦点子项最后绘制，避免放大后被相邻子项遮挡
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // With 5 children and the focused one at index 2, i=2 returns 4, i=4 returns 2, and 0, 1
        // and 3 are unchanged, so the focused card is drawn last. With no focused child,
        // indexOfChild gives -1 and the natural order is kept.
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

    public class FilmSingleCartoonHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        private TextView nameView;

        public FilmSingleCartoonHolder(View itemView) {
            super(itemView);
            // The alpha byte of 0xFFFFFF is zero, so this background is fully transparent.
            itemView.setBackgroundColor(0xFFFFFF);
            coverView = (ImageView) itemView.findViewById(R.id.iv_front_cover_item_film_single_cartoon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_item_film_single_cartoon);
            nameView.setTextColor(0xFFF0F0F0);
            final View focusBg = itemView.findViewById(R.id.view_focus_bg);
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is inspected, and returning true consumes the press so the
                    // default focus search does not move focus.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int pos = getAdapterPosition();
                        // Left on the first card posts an event carrying the key code instead of
                        // moving focus.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && pos == 0) {
                            EventBus.getDefault().post(new FocusStopEvent(keyCode));
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && pos == films.size() - 1) {
                            FilmFocusHelper.handleFocusEdge(itemView);
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && hasBelow) {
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
                        // translationZ has no visible effect before Lollipop, so the branch below
                        // makes the parent lay out and redraw, which re-runs the drawing order.
                        ViewCompat.animate(itemView).scaleX(1.06f).scaleY(1.06f).translationZ(1f).start();
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            if (parentView != null) {
                                parentView.requestLayout();
                                parentView.invalidate();
                            }
                        }
                        focusBg.setVisibility(View.VISIBLE);
                        nameView.setTextColor(0xFF303030);
                    } else {
                        ViewCompat.animate(itemView).scaleX(1f).scaleY(1f).translationZ(1f).start();
                        focusBg.setVisibility(View.GONE);
                        nameView.setTextColor(0xFFF0F0F0);
                    }
                }
            });
        }
    }
}
