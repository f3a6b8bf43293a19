/*
 * Lets the user filter films by type, area and year and shows the matches in a paged grid inside
 * the shared title-bar screen. initContent reads the intent extras, picks 4 columns for the "tiyu"
 * tab and 6 otherwise, and wires the filter bar, the grid, the focus rule that returns to the
 * filter bar and the scroll listener that loads more. initData gets the filter options from the
 * intent's model or from the API, then applyFilterOptions resets the bar and loads page 0.
 * loadFilms sends the current selections with a timestamp, and only the response whose timestamp
 * matches the latest request changes filmList.
 */
package com.braderio.t9ikandian.module.film.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braderio.t9ikandian.base.BaseTitleActivity;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.common.AppModeHelper;
import com.braderio.t9ikandian.base.common.FocusCenterGridLayoutManager;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.response.ResponseCallback;
import com.braderio.t9ikandian.module.film.adapter.FilmFilterResultAdapter;
import com.braderio.t9ikandian.module.film.api.FilmApi;
import com.braderio.t9ikandian.module.film.helper.FilmNavigator;
import com.braderio.t9ikandian.module.film.entity.FilterFilmInfo;
import com.braderio.t9ikandian.module.film.model.FilterResultModel;
import com.braderio.t9ikandian.module.film.module.FilmFilterTypeListModel;
import com.braderio.t9ikandian.module.film.uikit.FilmFilterListUi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import com.braderio.t9ikandian.module.film.R;

public class FilmFilterActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;
    private FilmFilterTypeListModel filterTypeModel;
    private String videoType;
    private boolean dataLoaded;
    /**
     * Index of the next page to request. A fresh query sets it to 0, and it goes up by one after
     * each page that returns films.
     */
    private int pageIndex;
    private RelativeLayout emptyView;
    /**
     * Time of the newest request. It is sent with the request, and a response is applied only when
     * its timestamp equals this value.
     */
    private long lastRequestTime;
    private FilmFilterListUi filterListUi;
    /**
     * True while a later page is loading, which stops the scroll listener from starting a second
     * load.
     */
    private boolean loadingMore;
    private List<FilterFilmInfo> filmList = new ArrayList<>();
    private FilmFilterResultAdapter filmAdapter;
    private String tabId;
    /**
     * The column count also marks the first row for the focus rule, so it is settled before the
     * layout manager is built.
     */
    private int spanCount = 6;
    /**
     * Sent as the page size of each request. A full first page therefore fills positions 0–59.
     */
    private final int pageSize = 60;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected void initContent() {
        String filterType = null;
        Intent intent = getIntent();
        // Every extra may be absent. A missing filter model makes initData fetch the options.
        if (intent != null) {
            filterType = intent.getStringExtra("extra_filter_type");
            filterTypeModel = (FilmFilterTypeListModel) intent.getSerializableExtra("extra_filter_model");
            videoType = intent.getStringExtra("extra_filter_videotype");
            tabId = intent.getStringExtra("extra_tab_id");
        }
        // Only the "tiyu" tab uses 4 columns; any other or missing tab id keeps 6.
        if (TextUtils.equals(tabId, "tiyu")) {
            spanCount = 4;
        }
        filterListUi = (FilmFilterListUi) findView(R.id.ffu_film_filter_ac);
        filterListUi.setInitialValue(filterType);
        filterListUi.setVideoType(videoType);
        filterListUi.setOnFilterClickListener(new FilmFilterListUi.OnFilterClickListener() {
            @Override
            public void onFilterClick() {
                // A changed filter always restarts from page 0, which later replaces the list.
                loadFilms(0);
            }
        });
        recyclerView = (RecyclerView) findView(R.id.rv_film_filter_ac);
        final FocusCenterGridLayoutManager layoutManager = new FocusCenterGridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        filmAdapter = new FilmFilterResultAdapter(filmList);
        recyclerView.setChildDrawingOrderCallback(filmAdapter);
        filmAdapter.setFilterType(tabId);
        recyclerView.setChildDrawingOrderCallback(filmAdapter);
        recyclerView.setAdapter(filmAdapter);
        filmAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The position is used as an index into filmList, the list this adapter was built
                // with.
                FilmNavigator.openFilm(FilmFilterActivity.this, filmList.get(position).getId());
            }
        });
        layoutManager.setOnFocusSearchListener(new FocusCenterGridLayoutManager.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(View focusedView, View nextFocusView, int focusedPos, int searchDirection, String tag) {
                // moving up from the first row returns focus to the filter bar
                if (focusedPos < spanCount && searchDirection == View.FOCUS_UP) {
                    // With 6 columns, positions 0–5 form the top row, and pressing up there moves
                    // focus into the filter bar.
                    View v = filterListUi.removeEraAndFocus();
                    return v;
                }
                return null;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Asks for the next page only when scrolling stops with the last visible item at the
                // last index of filmList, and not while a page load is in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 60 films loaded, an idle stop with item 59 last visible requests the
                    // current pageIndex, 1 after one loaded page.
                    if (!loadingMore && layoutManager.findLastVisibleItemPosition() == filmList.size() - 1) {
                        Log.d("FilmFilterActivity", "onScrollStateChanged: " + pageIndex);
                        loadFilms(pageIndex);
                    }
                }
            }
        });
        emptyView = (RelativeLayout) findView(R.id.rl_no_film_filter_ac);
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initData() {
        // A model passed in the intent skips the network call. Otherwise the options are fetched
        // for videoType, and a failed fetch leaves the filter bar unfilled and loads no films.
        if (filterTypeModel != null) {
            applyFilterOptions(filterTypeModel.getThemeList(), filterTypeModel.getAreaList(), filterTypeModel.getYearData());
        } else {
            RetrofitClient.create(FilmApi.class).getFilterTypeList(videoType)
                    .enqueue(new ResponseCallback<FilmFilterTypeListModel>() {
                @Override
                public void onSuccess(FilmFilterTypeListModel rlModel, Response<String> resp) {
                    applyFilterOptions(rlModel.getThemeList(), rlModel.getAreaList(), rlModel.getYearData());
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {

                }
            });
        }
    }

    private void applyFilterOptions(List<String> types, List<String> countries, List<String> years) {
        filterListUi.setListCountry(countries);
        filterListUi.setListType(types);
        filterListUi.setListEra(years);
        // The option lists are set before reset so the bar starts from the new values, and only
        // then are the films for that default selection loaded.
        filterListUi.reset();
        loadFilms(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataLoaded = false;
    }

    /**
     * The argument 0 starts a new query. Any other value requests that page and appends it. Either
     * way the request reads the selections currently shown in the filter bar.
     */
    private void loadFilms(int pageIndex) {
        String listCountry = filterListUi.getCountry();
        String listType = filterListUi.getType();
        String listEra = filterListUi.getEra();
        emptyView.setVisibility(View.GONE);
        // Resetting the field here matters because the success handler checks the field, not the
        // argument, to decide between replacing and appending.
        if (pageIndex == 0) {
            this.pageIndex = 0;
            filterListUi.setLoadDataSuccess(false);
        } else {
            loadingMore = true;
        }
        // Overwriting the timestamp marks any request still in flight as outdated.
        lastRequestTime = System.currentTimeMillis();
        RetrofitClient.create(FilmApi.class).getFilterFilms(listCountry, listType, listEra,
                AppModeHelper.isModeEnabled(this) ? "1" : null, videoType, pageIndex + "",
                pageSize + "", lastRequestTime + "").enqueue(new ResponseCallback<FilterResultModel>() {
            @Override
            public void onSuccess(FilterResultModel rlModel, Response<String> resp) {
                // ignore responses of outdated requests
                if (rlModel.getTimestamps() == lastRequestTime) {
                    // If the filter is changed twice quickly, the first response carries the older
                    // timestamp and is dropped, so only the second selection is shown.
                    List<FilterFilmInfo> list = rlModel.getList();
                    // An empty first page hides the grid and shows the empty view.
                    if (list.size() == 0 && FilmFilterActivity.this.pageIndex == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else if (list.size() == 0 && FilmFilterActivity.this.pageIndex > 0) {
                        // An empty later page only shows a "no more" toast and keeps the films
                        // already shown.
                        Toast.makeText(FilmFilterActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        if (FilmFilterActivity.this.pageIndex == 0) {
                            // A first page replaces the earlier results instead of being appended
                            // to them.
                            filmList.clear();
                        }
                        filmList.addAll(list);
                        if (FilmFilterActivity.this.pageIndex == 0) {
                            filmAdapter.notifyDataSetChanged();
                        } else {
                            // Appending a second page of 60 to 60 films inserts 60 items starting
                            // at position 60.
                            filmAdapter.notifyItemRangeInserted(filmList.size() - list.size(), list.size());
                        }
                        filterListUi.setLoadDataSuccess(true);
                        // The next scroll-triggered load asks for the following page.
                        FilmFilterActivity.this.pageIndex++;
                        loadingMore = false;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Clearing the flag after a failure lets the next idle scroll retry the same page.
                loadingMore = false;
            }
        });
    }
}
