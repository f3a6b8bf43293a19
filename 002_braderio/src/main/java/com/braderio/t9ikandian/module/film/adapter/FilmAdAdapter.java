/*
 * Binds a list of FilmInfo items to a row of ad tiles that are moved through with a D-pad.
 * onCreateViewHolder records the parent RecyclerView, which both the drawing-order callback and
 * the pre-Lollipop redraw in the focus listener use. Each holder's key listener stops focus at the
 * ends of the row. A left press on the first tile posts a FocusStopEvent, a right press on the
 * last calls FilmFocusHelper, and up presses are swallowed while blockUp is set. Cover images load
 * only after setShowCover(true).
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

public class FilmAdAdapter extends BaseRecyclerAdapter<FilmAdAdapter.AdViewHolder> implements RecyclerView.ChildDrawingOrderCallback {

    private List<FilmInfo> films;
    /**
     * Read on every bind and set through setShowCover. While it is false, binding sets only the
     * name and skips cover loading.
     */
    private boolean celar;
    /**
     * Parent passed to the most recent onCreateViewHolder. It stays null until the first holder is
     * created.
     */
    private ViewGroup parentView;
    /**
     * 是否禁止向上移动
     */
    private boolean blockUp;

    public FilmAdAdapter(List<FilmInfo> films) {
        this.films = films;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdViewHolder adHolder = (AdViewHolder) holder;
        FilmInfo info = films.get(position);
        adHolder.nameView.setText(info.relName);
        // The cover is fetched only when covers are enabled. The loading and error mipmaps show
        // while the request is pending or if it fails.
        if (celar) {
            ImageLoader.load(BaseApp.appContext, info.getImg(),
                    adHolder.cover, R.mipmap.ic_loading_film_ui, R.mipmap.ic_load_error_film_ui);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so onGetChildDrawingOrder and the focus listener can reach the RecyclerView that
        // holds the tiles.
        parentView = parent;
        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_ui_guanggao, parent, false));
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    // Draws the focused child last so its enlarged view stays on top.
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. With 5 children and focus on index
        // 1, slot 1 returns 4, slot 4 returns 1, and every other slot maps to itself. indexOfChild
        // gives -1 when no child holds focus, and the order is then left unchanged.
        View v = parentView.getFocusedChild();
        int position = parentView.indexOfChild(v);
        if (position != -1) {
            if (position == i) {
                return childCount - 1;
            } else if (i == childCount - 1) {
                i = position;
            }
        }
        return i;
    }

    /**
     * 设置是否展示封面
     */
    public void setShowCover(boolean showCover) {
        // Takes effect on the next bind. Tiles already bound keep their current image until they
        // are rebound.
        this.celar = showCover;
    }

    /**
     * 设置是否禁止向上移动
     */
    public void setBlockUp(boolean blockUp) {
        // Read on each key press, so a change applies at once to tiles already on screen.
        this.blockUp = blockUp;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        private TextView nameView;
        private View focusBg;

        public AdViewHolder(final View itemView) {
            super(itemView);

            // Fully transparent (alpha 00), so only the layout's own drawables show behind the
            // tile.
            itemView.setBackgroundColor(0x00ffffff);
            cover = itemView.findViewById(R.id.iv_front_cover_item_film_guanggao);
            nameView = itemView.findViewById(R.id.tv_name_item_film_guanggao);
            focusBg = itemView.findViewById(R.id.view_focus_bg);


            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Only key-down events are examined. Key-up events return false and go to the
                    // default handling.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        int p = getAdapterPosition();
                        // getAdapterPosition is read when the key arrives, so the edge checks
                        // follow the current data even after items move.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && p == 0) {
                            EventBus.getDefault().post(new FocusStopEvent(keyCode));
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && p == films.size() - 1) {
                            // A right press on the last tile is consumed, so the default focus
                            // search never runs for it. FilmFocusHelper decides what happens at
                            // the edge.
                            FilmFocusHelper.handleFocusEdge(itemView);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && blockUp) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        // Scales the tile by 6% and raises translationZ. Losing focus animates the
                        // scale back to 1.0.
                        ViewCompat.animate(itemView).scaleX(1.06f).scaleY(1.06f).translationZ(1.0f).start();
                        // translationZ has no effect below Lollipop. On those versions the parent
                        // is laid out and redrawn so the drawing-order callback runs again and
                        // draws the focused tile last.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && parentView != null) {

                            parentView.requestLayout();
                            parentView.invalidate();
                        }
                        // focusBg is visible only while the tile holds focus.
                        focusBg.setVisibility(View.VISIBLE);
                    } else {
                        ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
                        focusBg.setVisibility(View.GONE);
                    }
                }
            });

        }


    }
}
