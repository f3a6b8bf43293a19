/*
 * Builds a horizontal strip of cartoon collections under an optional title. initView keeps only
 * the FilmUiData entries whose resource type is "videoCollection" and hands that filtered list to
 * the adapter, so every position used later indexes cartoonList, not the original list. A click
 * opens CartoonAlbumActivity for the chosen collection, and loadImages enables cover loading in
 * the adapter and then fills the children already laid out.
 */
package com.braderio.t9ikandian.module.film.uikit;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.common.FocusCenterLineLayoutManager;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.activity.CartoonAlbumActivity;
import com.braderio.t9ikandian.module.film.adapter.FilmSingleCartoonAdapter;
import com.braderio.t9ikandian.module.film.entity.FilmInfo;
import com.braderio.t9ikandian.module.film.entity.FilmUiData;

import java.util.ArrayList;
import java.util.List;
import com.braderio.t9ikandian.module.film.R;

public class FilmUiSingleCartoon extends AbsFilmUi {
    private Context context;
    private FilmUiData data;
    private RecyclerView recyclerView;
    private FocusCenterLineLayoutManager layoutManager;
    private FilmSingleCartoonAdapter adapter;
    /**
     * Starts empty and is filled once in initView; if no entry matches the filter, the adapter
     * gets an empty list.
     */
    private List<FilmInfo> cartoonList = new ArrayList<>();


    public FilmUiSingleCartoon(Context context, FilmUiData data) {
        this(context, null, data);
    }

    public FilmUiSingleCartoon(Context context, AttributeSet attrs, FilmUiData data) {
        super(context, attrs);
        this.context = context;
        this.data = data;
        initView();
        afterInitView();
    }

    private void initView() {
        inflate(context, R.layout.film_ui_model_single_cartoon, this);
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

        List<FilmInfo> filmList = data.getFilmList();
        // Filtering keeps the original order: for entries [movie, collection A, collection B],
        // cartoonList becomes [A, B], so position 0 is A and position 1 is B. An entry with a null
        // resource type is dropped, since TextUtils.equals treats null as unequal to any string.
        for (FilmInfo filmInfo : filmList){
            if (TextUtils.equals(filmInfo.getResourceType(),"videoCollection")){
                cartoonList.add(filmInfo);
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.rv_film_ui_model_single_cartoon);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Horizontal and not reversed, so position 0 sits at the start.
        layoutManager = new FocusCenterLineLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FilmSingleCartoonAdapter(cartoonList);
        adapter.setHasBelow(firstTop);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The collection's resource id goes as the parent id, and the type extra is always
                // "videoCollection", since only such entries pass the filter.
                Intent intent = new Intent(context, CartoonAlbumActivity.class);
                intent.putExtra("extra_parent_id",cartoonList.get(position).getResourceId());
                intent.putExtra("extra_type_id",cartoonList.get(position).getResourceType());
                BaseApp.getCurrentActivity().startActivity(intent);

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
        // The flag covers items bound later; the loop loads covers for the ones already laid out.
        adapter.setLoadCovers(true);
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            // Every laid-out child is cast to FilmSingleCartoonHolder, so the adapter must create only that
            // holder type.
            FilmSingleCartoonAdapter.FilmSingleCartoonHolder topViewHolder = (FilmSingleCartoonAdapter.FilmSingleCartoonHolder) recyclerView.getChildViewHolder(view);
            int position = topViewHolder.getAdapterPosition();
            // Indexing cartoonList, not data's full list, keeps each cover in line with the
            // filtered item the adapter shows.
            String imgUrl = cartoonList.get(position).getImg();
            ImageLoader.load(context, imgUrl, topViewHolder.coverView, R.drawable.ic_loading_film_ui, R.drawable.ic_load_error_film_ui);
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

        public FilmUiSingleCartoon build() {
            if (data == null) {
                try {
                    throw new Exception("FilmUiSingleCartoon FilmUiData is null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new FilmUiSingleCartoon(context, data);
        }
    }
}
