/*
 * Horizontal row of filter cards; clicking a card opens FilmFilterActivity with that card's name
 * as the preset filter. The constructor first inflates the row from uiData's film list, then
 * starts an asynchronous request for the filter type lists of uiData's video type. The result is
 * kept in filterModel and forwarded with each click.
 */
package com.braderio.t9ikandian.module.film.uikit;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.common.FocusCenterLineLayoutManager;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.response.ResponseCallback;
import com.braderio.t9ikandian.module.film.adapter.FilmFilterCardAdapter;
import com.braderio.t9ikandian.module.film.activity.FilmFilterActivity;
import com.braderio.t9ikandian.module.film.api.FilmApi;
import com.braderio.t9ikandian.module.film.entity.FilmInfo;
import com.braderio.t9ikandian.module.film.entity.FilmUiData;
import com.braderio.t9ikandian.module.film.module.FilmFilterTypeListModel;

import java.util.List;

import retrofit2.Response;
import com.braderio.t9ikandian.module.film.R;

/**
 * 影视筛选入口列表，点击进入筛选页
 */

public class FilmUiFilter extends AbsFilmUi {

    private Context context;
    private FilmUiData uiData;
    private List<FilmInfo> films;
    /**
     * Null until the filter type request succeeds. A click made before then, or after a failed
     * request, sends a null model extra.
     */
    private FilmFilterTypeListModel filterModel;

    public FilmUiFilter(Context context, AttributeSet attrs, FilmUiData uiData) {
        super(context, attrs);
        this.context = context;
        this.uiData = uiData;
        initView();
        // Runs after initView, so the cards are already clickable while the request is pending.
        loadFilterTypes();
    }

    public FilmUiFilter(Context context, FilmUiData uiData) {
        this(context, null, uiData);
    }

    @Override
    public void loadImages() {
        //Nothing
    }

    @Override
    public void setFirstTop(boolean isFirstTop) {
        //Nothing
    }

    /**
     * onSuccess stores the returned model, and onFailure does nothing, which leaves filterModel as
     * it was.
     */
    private void loadFilterTypes() {
        RetrofitClient.create(FilmApi.class)
                .getFilterTypeList(uiData.getVideoType())
                .enqueue(new ResponseCallback<FilmFilterTypeListModel>() {
                    @Override
                    public void onSuccess(FilmFilterTypeListModel data, Response<String>
                            response) {
                        filterModel = data;
                    }

                    @Override
                    public void onFailure(int errorCode, Throwable t) {
                    }
                });

    }

    private void initView() {

        inflate(context, R.layout.film_ui_filter, this);
        // Read once here; the click handler indexes this same list by adapter position.
        films = uiData.getFilmList();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id
                .rv_film_ui_filter);
        recyclerView.setLayoutManager(new FocusCenterLineLayoutManager(context, RecyclerView
                .HORIZONTAL, false));

        final FilmFilterCardAdapter adapter = new FilmFilterCardAdapter(films);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder pt, int pos) {
                // Sends the clicked card's name and the loaded filter model, plus the video type
                // and tab type taken from uiData.
                Intent intent = new Intent(context, FilmFilterActivity.class);
                intent.putExtra("extra_filter_type", films.get
                        (pos).getName());
                intent.putExtra("extra_filter_model", filterModel);
                intent.putExtra("extra_filter_videotype", uiData
                        .getVideoType());
                intent.putExtra("extra_tab_id", uiData
                        .getTabType());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 构建{@link FilmUiFilter}，需提供{@link FilmUiData}作为参数。
     */
    public static class FilmUiFilterBuilder {
        private Context context;
        private FilmUiData data;

        public FilmUiFilterBuilder(Context context) {
            this.context = context;
        }

        public FilmUiFilterBuilder setData(FilmUiData data) {
            this.data = data;
            return this;
        }

        /**
         * setData must be called first, because the constructor reads the film list and the video
         * type from the data.
         */
        public FilmUiFilter build() {
            if (null == data) {
                try {
                    throw new Exception("FilmUiFilter FilmUiData is null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new FilmUiFilter(context, data);
        }
    }
}
