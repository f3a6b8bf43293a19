/*
 * Builds a film section shown as a two-column grid under an optional title. initView inflates the
 * layout, places the FilmUiData films in a GridLayoutManager and makes each click open the film at
 * the same position. spanCount is given to both the layout manager and the adapter, so both agree
 * on the column count. loadImages enables image loading in the adapter and fills covers for the
 * children already laid out.
 */
package com.braderio.t9ikandian.module.film.uikit;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.adapter.FilmHorizonAdapter;
import com.braderio.t9ikandian.module.film.helper.FilmNavigator;
import com.braderio.t9ikandian.module.film.entity.FilmInfo;
import com.braderio.t9ikandian.module.film.entity.FilmUiData;

import java.util.List;
import com.braderio.t9ikandian.module.film.R;

public class FilmUiBigHorizonVideo extends AbsFilmUi {
    /**
     * Column count for the grid; changing it changes both the layout manager and the adapter.
     */
    private final int spanCount = 2;
    private Context context;
    private FilmUiData data;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private FilmHorizonAdapter adapter;
    private List<FilmInfo> filmList;

    public FilmUiBigHorizonVideo(Context context, FilmUiData data) {
        this(context, null, data);
    }

    public FilmUiBigHorizonVideo(Context context, AttributeSet attrs, FilmUiData data) {
        super(context, attrs);
        this.context = context;
        this.data = data;
        initView();
        afterInitView();
    }

    private void initView() {
        inflate(context, R.layout.film_ui_model_big_horizon_video, this);
        setClipChildren(false);
        setClipToPadding(false);
        // 标题
        String title = data.getRelName();
        // An empty or null title hides the whole title row.
        if (TextUtils.isEmpty(title)) {
            LinearLayout ll_title_film_ui_model = (LinearLayout) findViewById(R.id.ll_title_film_ui_model);
            ll_title_film_ui_model.setVisibility(View.GONE);
        } else {
            TextView tv_title_film_ui_model = (TextView) findViewById(R.id.tv_title_film_ui_model);
            tv_title_film_ui_model.setText(title);
        }

        filmList = data.getFilmList();
        recyclerView = (RecyclerView) findViewById(R.id.rv_film_ui_model_big_horizon);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // The default orientation is vertical, so spans are columns: 5 films fill three rows, the
        // last holding one item.
        gridLayoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FilmHorizonAdapter(data.getFilmList(), spanCount);
        adapter.setBlockUpFocus(firstTop);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Positions index filmList directly with no offset, so position 3 opens
                // filmList.get(3).
                FilmInfo filmInfo = filmList.get(position);
                FilmNavigator.openFilm(context, filmInfo.getResourceId());
            }
        });
        // The adapter doubles as the drawing-order callback, choosing the order in which children
        // are drawn.
        recyclerView.setChildDrawingOrderCallback(adapter);
        recyclerView.setAdapter(adapter);
    }

    private void afterInitView() {

    }

    @Override
    public void loadImages() {
        // Turning the flag on covers items bound from now on; the loop below fills the items
        // already on screen.
        adapter.setImageLoadEnabled(true);
        // getChildCount counts only laid-out children, so films off screen are left to the adapter
        // once the flag is set.
        for (int i = 0; i < gridLayoutManager.getChildCount(); i++) {
            View view = gridLayoutManager.getChildAt(i);
            // Every laid-out child is cast to FilmViewHolder, so the adapter must create only that
            // holder type.
            FilmHorizonAdapter.FilmViewHolder holder = (FilmHorizonAdapter.FilmViewHolder) recyclerView.getChildViewHolder(view);
            int position = holder.getAdapterPosition();
            String imgUrl = filmList.get(position).getImg();
            ImageLoader.load(context, imgUrl, holder.coverImage, R.drawable.ic_loading_film_ui, R.drawable.ic_load_error_film_ui);
        }
    }

    /**
     * Collects a context and a FilmUiData; build hands both to the two-argument constructor.
     */
    public static class Builder {
        private Context context;
        private FilmUiData data;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(FilmUiData data) {
            this.data = data;
            return this;
        }

        public FilmUiBigHorizonVideo build() {
            if (data == null) {
                try {
                    throw new Exception("FilmUiGuanggao FilmUiData is null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new FilmUiBigHorizonVideo(context, data);
        }
    }
}
