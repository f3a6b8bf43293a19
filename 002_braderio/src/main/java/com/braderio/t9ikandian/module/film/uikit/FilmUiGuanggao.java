/*
 * Builds a horizontal strip of film entries with no visible title, using a FilmAdAdapter over the
 * FilmUiData film list. initView inflates the layout, hides the title row unconditionally and
 * makes each click open the film at the clicked position. loadImages turns on cover display in the
 * adapter and then loads covers for the children already laid out, indexing filmList by adapter
 * position.
 */
package com.braderio.t9ikandian.module.film.uikit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.common.FocusCenterLineLayoutManager;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.adapter.FilmAdAdapter;
import com.braderio.t9ikandian.module.film.helper.FilmNavigator;
import com.braderio.t9ikandian.module.film.entity.FilmInfo;
import com.braderio.t9ikandian.module.film.entity.FilmUiData;

import java.util.List;
import com.braderio.t9ikandian.module.film.R;

public class FilmUiGuanggao extends AbsFilmUi {
    private Context context;
    private FilmUiData data;
    private RecyclerView recyclerView;
    private FocusCenterLineLayoutManager layoutManager;
    private FilmAdAdapter adapter;
    private List<FilmInfo> filmList;

    public FilmUiGuanggao(Context context, FilmUiData data) {
        this(context, null, data);
    }

    public FilmUiGuanggao(Context context, AttributeSet attrs, FilmUiData data) {
        super(context, attrs);
        this.context = context;
        this.data = data;
        initView();
        afterInitView();
    }

    private void initView() {
        inflate(context, R.layout.film_ui_model_guanggao, this);
        setClipChildren(false);
        // Children may draw beyond this layout's bounds and padding.
        setClipToPadding(false);
        // 标题
        LinearLayout ll_title_film_ui_model = (LinearLayout) findViewById(R.id.ll_title_film_ui_model);
        ll_title_film_ui_model.setVisibility(View.GONE);

        filmList = data.getFilmList();
        recyclerView = (RecyclerView) findViewById(R.id.rv_film_ui_model_guanggao);
        // The RecyclerView takes focus itself only when no child wants it.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Horizontal and not reversed, so position 0 sits at the start.
        layoutManager = new FocusCenterLineLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and the click handler share filmList, so a clicked position maps straight to
        // its film.
        adapter = new FilmAdAdapter(filmList);
        adapter.setBlockUp(firstTop);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                FilmInfo filmInfo = filmList.get(position);
                FilmNavigator.openFilm(context, filmInfo.getResourceId());
            }
        });

        // The adapter doubles as the drawing-order callback.
        recyclerView.setChildDrawingOrderCallback(adapter);
        recyclerView.setAdapter(adapter);
    }

    private void afterInitView() {

    }

    @Override
    public void loadImages() {
        // This flag covers items bound later; the loop handles the ones the adapter has already
        // bound and placed on screen.
        adapter.setShowCover(true);
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            // Every laid-out child is cast to AdViewHolder, so the adapter must create only that
            // holder type.
            FilmAdAdapter.AdViewHolder topViewHolder = (FilmAdAdapter.AdViewHolder) recyclerView.getChildViewHolder(view);
            int position = topViewHolder.getAdapterPosition();
            // No offset here: position 2 loads the image of filmList.get(2).
            String imgUrl = filmList.get(position).getImg();
            ImageLoader.load(context, imgUrl, topViewHolder.cover, R.drawable.ic_loading_film_ui, R.drawable.ic_load_error_film_ui);
        }
    }

    /**
     * Collects a context and a FilmUiData; build passes both to the two-argument constructor.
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

        public FilmUiGuanggao build() {
            if (data == null) {
                try {
                    throw new Exception("FilmUiGuanggao FilmUiData is null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new FilmUiGuanggao(context, data);
        }
    }
}
