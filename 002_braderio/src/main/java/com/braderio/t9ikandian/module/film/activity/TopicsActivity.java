/*
 * Lists the topics of the app's channel in a three-column grid and opens a topic's feature screen
 * on click. initData fetches topics by AppConfig.channelId and refills the list shared with
 * TopicsAdapter2. A click reads the topic at that position, reports it through
 * PlayerManager.TvMainPoint, then starts FeatureActivity by explicit class name inside this app's
 * package, passing the topic's name, intro, image and id as extras.
 */
package com.braderio.t9ikandian.module.film.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderio.t9ikandian.core.player.remote.PlayerManager;
import com.braderio.t9ikandian.util.AppUtil;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.module.film.R;
import com.braderio.t9ikandian.module.film.adapter.TopicsAdapter2;
import com.braderio.t9ikandian.module.film.api.FilmService;
import com.braderio.t9ikandian.module.film.model.TopicsModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 专题
 */
public class TopicsActivity extends BaseActivity {

    private TopicsAdapter2 topicsAdapter;
    /**
     * This same instance is given to the adapter, so it is cleared and refilled in place, never
     * reassigned.
     */
    private List<TopicsModel.TopicsInfo> topicsList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topis;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_topics_ac);
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApp.appContext, 3));
        topicsAdapter = new TopicsAdapter2(topicsList);
        // The adapter also supplies the order in which grid children are drawn.
        recyclerView.setChildDrawingOrderCallback(topicsAdapter);
        recyclerView.setAdapter(topicsAdapter);
        topicsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                TopicsModel.TopicsInfo info = topicsList.get(position);
                // The report is sent before the launch check, so it goes out even when the feature
                // screen cannot be opened.
                PlayerManager.getInstance().TvMainPoint(info.getName(), "filmcovercli");
                Intent intent = new Intent();
                // The target is named by a string inside this app's package. The launch only
                // happens when canResolveIntent finds a match; otherwise the click does nothing
                // more.
                intent.setComponent(new ComponentName(BaseApp.appContext.getPackageName(),
                        "com.braderio.t9ikandian.component.activity.FeatureActivity"));
                if (AppUtil.canResolveIntent(TopicsActivity.this, intent)) {
                    // The extras use the keys "name", "introduce", "imageUrl" and "featureId".
                    intent.putExtra("name", info.getName());
                    intent.putExtra("introduce", info.getIntro());
                    intent.putExtra("imageUrl", info.getTv_original_img());
                    intent.putExtra("featureId", info.getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        FilmService filmService = RetrofitClient.create(FilmService.class);
        filmService.getTopics("" + AppConfig.channelId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                TopicsModel topics = JsonUtils.fromJson(response.body(), TopicsModel.class);
                // A reply that parses to null keeps the current list; otherwise getResult replaces
                // its whole contents.
                if (topics != null) {
                    topicsList.clear();
                    topicsList.addAll(topics.getResult());
                    topicsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {

            }
        });
    }

    @Override
    protected View getHeaderView() {
        return null;
    }
}
