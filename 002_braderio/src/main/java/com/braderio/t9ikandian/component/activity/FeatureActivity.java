package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.response.ResponseCallback;
import com.braderio.t9ikandian.module.film.adapter.FilmVerticalAdapter;
import com.braderio.t9ikandian.module.film.api.FilmApi;
import com.braderio.t9ikandian.module.film.entity.FilmInfo;
import com.braderio.t9ikandian.module.film.entity.FilmUiData;
import com.braderio.t9ikandian.module.film.helper.FilmNavigator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 专题: one topic's cover, name and introduction (as the topic lists pass them) and its films; a
 * film opens its detail.
 */
public class FeatureActivity extends BaseActivity {
    private static final int SPAN_COUNT = 5;
    private String featureId;
    private String name;
    private String introduce;
    private String imageUrl;
    private RecyclerView filmRecycler;
    private FilmVerticalAdapter filmAdapter;
    private List<FilmInfo> films = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feature;
    }

    @Override
    protected void handleIntent(Intent intent) {
        featureId = intent.getStringExtra("featureId");
        name = intent.getStringExtra("name");
        introduce = intent.getStringExtra("introduce");
        imageUrl = intent.getStringExtra("imageUrl");
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.tv_name_feature_ac)).setText(name);
        ((TextView) findView(R.id.tv_introduce_feature_ac)).setText(introduce);
        ImageLoader.load(this, imageUrl, (ImageView) findView(R.id.iv_cover_feature_ac));
        filmRecycler = (RecyclerView) findView(R.id.rv_film_feature_ac);
        filmRecycler.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        filmAdapter = new FilmVerticalAdapter(films, SPAN_COUNT);
        filmAdapter.setLoadImages(true);
        filmAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                FilmNavigator.openFilm(FeatureActivity.this, films.get(position).getResourceId());
            }
        });
        filmRecycler.setChildDrawingOrderCallback(filmAdapter);
        filmRecycler.setAdapter(filmAdapter);
    }

    @Override
    protected void initData() {
        RetrofitClient.create(FilmApi.class).getTopicFilms(featureId).enqueue(new ResponseCallback<FilmUiData>() {
            @Override
            public void onSuccess(FilmUiData data, Response<String> response) {
                if (data.getFilmList() == null) {
                    return;
                }
                films.clear();
                films.addAll(data.getFilmList());
                filmAdapter.refresh();
                // 第一部影片获得焦点
                filmRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filmRecycler.getChildCount() > 0) {
                            filmRecycler.getChildAt(0).requestFocus();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                Toast.makeText(FeatureActivity.this, "获取数据失败，请稍后再试...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected View getHeaderView() {
        return null;
    }
}
