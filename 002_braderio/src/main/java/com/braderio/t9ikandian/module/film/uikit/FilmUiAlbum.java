/*
 * Builds one album section of the film page: an optional title over a horizontal list whose first
 * position is the topic cover and whose following positions are the films from FilmUiData, while a
 * position past the films leads to the topics list. The constructor inflates the layout and wires
 * the adapter and click handling in initView, and the Builder creates it from a FilmUiData.
 * loadImages turns on image loading in the adapter and fills the items already laid out.
 */
package com.braderio.t9ikandian.module.film.uikit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.analytics.report.Statistics;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.base.common.FocusCenterLineLayoutManager;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.activity.TopicsActivity;
import com.braderio.t9ikandian.module.film.adapter.FilmAlbumAdapter;
import com.braderio.t9ikandian.module.film.helper.FilmNavigator;
import com.braderio.t9ikandian.module.film.entity.FilmInfo;
import com.braderio.t9ikandian.module.film.entity.FilmUiData;
import com.braderio.t9ikandian.module.film.model.TopicsModel;
import com.braderio.t9ikandian.util.AppUtil;

import java.util.List;
import com.braderio.t9ikandian.module.film.R;

public class FilmUiAlbum extends AbsFilmUi {
    private Context context;
    private FilmUiData data;
    private RecyclerView recyclerView;
    private FocusCenterLineLayoutManager layoutManager;
    private FilmAlbumAdapter adapter;
    private List<FilmInfo> filmList;
    /**
     * Topic record from FilmUiData, used for the cover item at position 0, for its click extras
     * and for the statistics name.
     */
    private TopicsModel.TopicsInfo topicsInfo;


    public FilmUiAlbum(Context context, FilmUiData data) {
        this(context, null, data);
    }

    public FilmUiAlbum(Context context, AttributeSet attrs, FilmUiData data) {
        super(context, attrs);
        this.context = context;
        this.data = data;
        initView();
        afterInitView();
    }

    private void initView() {
        inflate(context, R.layout.film_ui_model_album, this);
        // Both turned off so child views may draw outside this layout's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        // 标题
        String title = data.getRelName();
        // An empty or null title hides the whole title row instead of showing a blank label.
        if (TextUtils.isEmpty(title)) {
            LinearLayout ll_title_film_ui_model = (LinearLayout) findViewById(R.id.ll_title_film_ui_model);
            ll_title_film_ui_model.setVisibility(View.GONE);
        } else {
            TextView tv_title_film_ui_model = (TextView) findViewById(R.id.tv_title_film_ui_model);
            tv_title_film_ui_model.setText(title);
        }

        filmList = data.getFilmList();
        topicsInfo = data.getDtoMap();
        recyclerView = (RecyclerView) findViewById(R.id.rv_film_ui_model_album);
        // The RecyclerView itself takes focus only when none of its children wants it.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        layoutManager = new FocusCenterLineLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built from data's film list plus the topic, the same sources the click
        // handler and loadImages index into.
        adapter = new FilmAlbumAdapter(data.getFilmList(), topicsInfo);
        adapter.setUpKeyEnabled(firstTop);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Positions follow a fixed layout, and anything after filmList.size() is the
                // topics-list entry. With 5 films, 0 opens the feature page, 3 opens
                // filmList.get(2), and 6 opens TopicsActivity.
                if (position == 0) {//跳转到专题页
                    Statistics.Holder.getInstance().TvMainPoint(topicsInfo.getName(), "filmcovercli");
                    Intent intent = new Intent();
                    // The feature screen is addressed by class name inside this app's own package,
                    // so no compile-time reference to that class is needed here.
                    ComponentName componentName = new ComponentName(
                            BaseApp.appContext.getPackageName(),
                            "com.braderio.t9ikandian.component.activity.FeatureActivity");
                    intent.setComponent(componentName);
                    // Extras are added and the activity started only when AppUtil.canResolveIntent
                    // returns true; otherwise the click does nothing beyond the statistics call.
                    if (AppUtil.canResolveIntent(context, intent)) {
                        intent.putExtra("name", topicsInfo.getName());
                        intent.putExtra("introduce", topicsInfo.getIntro());
                        intent.putExtra("imageUrl", topicsInfo.getTv_original_img());
                        intent.putExtra("featureId", topicsInfo.getId());
                        BaseApp.getCurrentActivity().startActivity(intent);
                    }
                } else if (position <= filmList.size()) {
                    // 第0项是专题封面，影片从第1项开始
                    FilmInfo filmInfo = filmList.get(position - 1);
                    FilmNavigator.openFilm(context, filmInfo.getResourceId());
                } else {//跳转专题列表
                    BaseApp.getCurrentActivity().startActivity(
                            new Intent(BaseApp.getCurrentActivity(),TopicsActivity.class));
                }
            }
        });

        // The adapter doubles as the drawing-order callback, choosing the order in which children
        // are drawn.
        recyclerView.setChildDrawingOrderCallback(adapter);
        recyclerView.setAdapter(adapter);
    }

    private void afterInitView() {

    }

    /**
     * setLoadImages(true) covers items bound from now on. The loop fills the items already on
     * screen.
     */
    @Override
    public void loadImages() {
        adapter.setLoadImages(true);
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            int position = holder.getAdapterPosition();
            // Items 0 to filmList.size() get a cover and the trailing entry is skipped; with 5
            // films, positions 0 to 5 load and 6 does not.
            if (position < this.filmList.size()+1) {
                String imgUrl;
                if (position == 0) {
                    imgUrl = topicsInfo.getCover();
                } else {
                    imgUrl = filmList.get(position-1).getImg();
                }
                // The holder type picks the target ImageView; holders of any other type get
                // nothing.
                if (holder instanceof FilmAlbumAdapter.BigAlbumViewHolder) {
                    FilmAlbumAdapter.BigAlbumViewHolder topViewHolder = (FilmAlbumAdapter.BigAlbumViewHolder) holder;
                    ImageLoader.load(context, imgUrl, topViewHolder.cover, R.drawable.ic_loading_film_ui, R.drawable.ic_load_error_film_ui);
                } else if (holder instanceof FilmAlbumAdapter.SmallAlbumViewHolder) {
                    FilmAlbumAdapter.SmallAlbumViewHolder bottomViewHolder = (FilmAlbumAdapter.SmallAlbumViewHolder) holder;
                    ImageLoader.load(context, imgUrl, bottomViewHolder.cover, R.drawable.ic_loading_film_ui, R.drawable.ic_load_error_film_ui);
                }
            }
        }
    }

    /**
     * Collects a context and a FilmUiData, and build passes both to the two-argument constructor.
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

        public FilmUiAlbum build() {
            if (data == null) {
                try {
                    throw new Exception("FilmUiAlbum FilmUiData is null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new FilmUiAlbum(context, data);
        }
    }
}
