/*
 * Plays a list of short videos for one title. initList requests the list for the "videoId" extra,
 * and onSuccess hands it to showTidbits, which marks the entry whose id matches the "id" extra and
 * starts it. Starting an entry fetches its page with Jsoup on a new thread, reads the video source
 * address from the HTML and hands it to the player on the UI thread. The result is dropped if
 * another entry was chosen in the meantime. Taps arrive through onItemSelected and NU moves to the
 * next entry; currentIndex and list are shared by all these paths.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.TidbitsModel;
import com.braderio.m9ikandian.base.net.request.TidbitsRequest;
import com.braderio.m9ikandian.module.film.component.adapter.TidbitsAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.IOException;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import com.braderio.m9ikandian.module.film.R;

public class MovieTidbitsActivity extends BaseActivity implements View.OnClickListener,
        RequestCallback, TidbitsAdapter.OnItemListener, JCVideoPlayerStandard.a_2 {

    private static final String LOG_TAG = "MovieTidbitsActivity";
    private RecyclerView recyclerView;
    private TidbitsAdapter adapter;
    /**
     * Entry id from the intent, used only to pick the starting entry; videoId chooses which list
     * is requested.
     */
    private String id;
    private String videoId;

    /**
     * Index in list of the entry being played; the UI thread also reads it to discard stale fetch
     * results.
     */
    private int currentIndex;
    private TextView sizeText;
    /**
     * Null until a successful response arrives.
     */
    private List<TidbitsModel.ListBean> list;

    private JCVideoPlayerStandard videoPlayer;

    @Override
    public void onSuccess(Object result) {
        showTidbits((TidbitsModel) result);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_movie_tidbits;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        videoId = intent.getStringExtra("videoId");
        initViews();
        initList();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    private void initViews() {
        videoPlayer = (JCVideoPlayerStandard) findView(R.id.video_player);
        recyclerView = (RecyclerView) findView(R.id.rv_movie_tidbits);
        findView(R.id.iv_back_btn).setOnClickListener(this);
        sizeText = (TextView) findView(R.id.tv_tidbits_list_size);
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        videoPlayer.Wu();
        adapter = new TidbitsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemListener(this);

        // The response comes back through this activity's onSuccess or onFailure.
        TidbitsRequest tidbitsRequest = new TidbitsRequest(ApiClient.getInstance());
        tidbitsRequest.requestTidbits(videoId, this);
        videoPlayer.setOnPlayStatusListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.VP();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
    }

    public void showTidbits(TidbitsModel tidbitsModel) {
        if (tidbitsModel != null) {
            list = tidbitsModel.getList();
            if (list != null) {
                // The last entry whose id equals the "id" extra wins, and with no match the index
                // stays 0. Example: ids a, b, c with extra b gives index 1.
                currentIndex = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getId(), id)) {
                        currentIndex = i;
                    }
                }
                // The list size fills the tidbits_size string; 3 entries put "3" into it.
                sizeText.setText(String.format(getString(R.string.tidbits_size),
                        "" + list.size()));
                // The adapter gets the starting index before playback begins.
                adapter.setData(list, currentIndex);
                selectEpisode(currentIndex);
            }
        }
    }

    @Override
    public void onItemBound(int position, String id) {

    }

    @Override
    public void onItemSelected(final int position) {
        // Redraws the previous row before the index moves, so that row no longer shows as current.
        adapter.notifyItemChanged(currentIndex);
        currentIndex = position;
        // Taps before the list arrives only update currentIndex.
        if (list != null) {
            selectEpisode(position);
        }
    }

    private void selectEpisode(final int position) {
        // JCVideoPlayer.dqU is true exactly when the selected item is the last one.
        JCVideoPlayer.dqU = position == list.size() - 1;
        recyclerView.smoothScrollToPosition(position);
        // The page fetch is network I/O, so it runs on a new thread. Earlier fetches are not
        // cancelled, but only a fetch for the current item is played.
        Thread grabVideoUrl = new Thread(new Runnable() {
            @Override
            public void run() {
                playEpisode(list.get(position).getPlayUrl(), list.get(position).getTitle());
            }
        });
        grabVideoUrl.start();
    }

    private void playEpisode(final String pageUrl, final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fm.jiecao.jcvideoplayer_lib.component.b.a_2.eE(MovieTidbitsActivity.this) == 4
                        && fm.jiecao.jcvideoplayer_lib.component.b.a_2.eF(MovieTidbitsActivity.this)) {
                    videoPlayer.Wf();
                    fm.jiecao.jcvideoplayer_lib.component.b.a_2.A(MovieTidbitsActivity.this, false);
                }
            }
        });
        // The fetch blocks. On IOException, doc stays null, nothing is played and the network
        // toast shows.
        Connection con = Jsoup.connect(pageUrl);    // 获取连接
        Document doc = null;
        try {
            doc = con.get();    // 获取网页文档
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(AppContext.mContext, R.string.net_work_is_disable);
                }
            });
        }
        if (doc != null) {
            // Takes the src of a source element inside .video-js under #movie_player; Jsoup
            // returns an empty string when no element has that attribute.
            final String url = doc.select("#movie_player .video-js source").attr("src");
            Log.d(LOG_TAG, " play url = " + url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drops the result unless the current entry still has this page address.
                    // Example: entry 1 is being fetched when entry 2 is tapped; currentIndex
                    // becomes 2, its play URL differs, so entry 1's result stops here unused.
                    if (list == null || currentIndex >= list.size()
                            || !TextUtils.equals(pageUrl, list.get(currentIndex).getPlayUrl())) {
                        return;
                    }
                    videoPlayer.Wb();
                    videoPlayer.y(url, title);
                    videoPlayer.Wc();
                }
            });
        }
    }

    @Override
    public void NU() {
        // Keeps the old index so both rows can be redrawn. After the last entry nothing is
        // selected: with 3 entries and index 2, the index becomes 3 and the method stops, leaving
        // currentIndex at list.size().
        int i = currentIndex;
        currentIndex++;
        if (currentIndex < list.size()) {
            adapter.setPosition(currentIndex);
            adapter.notifyItemChanged(i);
            adapter.notifyItemChanged(currentIndex);
            selectEpisode(currentIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back_btn) {
            finish();
        }
    }
}
