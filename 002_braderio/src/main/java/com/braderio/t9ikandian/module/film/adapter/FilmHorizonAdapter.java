/*
 * Binds films into a grid of focusable items with a fixed number of columns and controls where
 * D-pad focus may leave it. A left press in the first column posts a FocusStopEvent on the default
 * EventBus, which MainFilmActivity turns into focus on its tab list. Right presses at a row's end
 * or on the last film go to FilmFocusHelper, and up presses in the first row can be blocked. Cover
 * images load only once enabled, and a focused item is enlarged, shows its focus overlay and is
 * drawn last.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.os.Build;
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
import com.braderio.t9ikandian.module.film.R;
import com.braderio.t9ikandian.module.film.common.FilmFocusHelper;
import com.braderio.t9ikandian.module.film.entity.FilmInfo;
import com.braderio.t9ikandian.module.film.evenbus.FocusStopEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FilmHorizonAdapter extends BaseRecyclerAdapter<FilmHorizonAdapter.FilmViewHolder> implements RecyclerView.ChildDrawingOrderCallback {

    private List<FilmInfo> films;
    /**
     * False by default, so binds set only the name until setImageLoadEnabled(true) is called;
     * items already bound get covers only when bound again.
     */
    private boolean imageLoadEnabled;
    private ViewGroup parent;
    /**
     * Items per row; must be positive because the key handler computes position % columns.
     */
    private int columns;
    /**
     * When true, up presses in the first row are consumed so focus stays in the grid.
     */
    private boolean blockUpFocus;

    public void setBlockUpFocus(boolean blockUpFocus) {
        this.blockUpFocus = blockUpFocus;
    }

    public FilmHorizonAdapter(List<FilmInfo> films, int columns) {
        this.films = films;
        this.columns = columns;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilmViewHolder holder0 = (FilmViewHolder) holder;
        FilmInfo filmInfo = films.get(position);
        holder0.nameText.setText(filmInfo.relName);

        if (imageLoadEnabled) {
            ImageLoader.load(BaseApp.instance, filmInfo.getImg(), holder0.coverImage, R.drawable.ic_loading_film_ui,
                    R.drawable.ic_load_error_film_ui);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        return new FilmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_film_ui_big_horizon_video, parent, false));
    }

    @Override
    public int getItemCount() {
        return films.size();
    }

    // 获得焦点的子项最后绘制，使其显示在最上层
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Example: with 4 children and the focused one at 2, i=2 returns 3 and i=3 returns 2, so
        // the focused child is drawn last; with nothing focused, indexOfChild returns -1 and the
        // order stays i.
        View focusedChild = parent.getFocusedChild();
        int focusedPosition = parent.indexOfChild(focusedChild);
        if (focusedPosition != -1) {
            if (focusedPosition == i) {
                return childCount - 1;
            } else if (i == childCount - 1) {
                return focusedPosition;
            }
        }
        return i;
    }

    public void setImageLoadEnabled(boolean imageLoadEnabled) {
        this.imageLoadEnabled = imageLoadEnabled;
    }

    public class FilmViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        private TextView nameText;

        public FilmViewHolder(final View itemView) {
            super(itemView);
            // 0xffffff has alpha 0, so the item starts transparent; focus is shown by focusBgView
            // rather than this background.
            itemView.setBackgroundColor(0xffffff);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_front_cover_item_film_big_horizon_video);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_item_film_big_horizon_video);
            final View focusBgView = itemView.findViewById(R.id.view_focus_bg);

            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        int position = getAdapterPosition();
                        // Example: with columns = 4 and 10 films, left is caught at 0, 4 and 8,
                        // and right at 3, 7 and 9, the last film. Up is blocked at 0 to 3 only
                        // when blockUpFocus is set. Every other press returns false and gets
                        // normal focus search.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position % columns == 0) {
                            //left
                            EventBus.getDefault().post(new FocusStopEvent(keyCode));
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (position == films.size() - 1 || position % columns == (columns - 1))) {
                            //right
                            FilmFocusHelper.handleFocusEdge(itemView);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && blockUpFocus && position < columns) {
                            // 第一行时阻止焦点向上移动
                            return true;
                        }
                    }
                    return false;
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        ViewCompat.animate(itemView).scaleX(1.06f).scaleY(1.06f).translationZ(1.0f).start();
                        // translationZ has no effect before Lollipop, so the parent is re-laid out
                        // and redrawn to reapply the drawing order.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && parent != null) {
                            parent.requestLayout();
                            parent.invalidate();
                        }
                        focusBgView.setVisibility(View.VISIBLE);
                    } else {
                        ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
                        focusBgView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
