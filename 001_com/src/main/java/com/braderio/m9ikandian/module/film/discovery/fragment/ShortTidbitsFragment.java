/*
 * Shows a paged list of short videos for one classification. The list is loaded from the server
 * through HotArticleRequest and handed to ShortTadbitsAdapter, which calls back into this fragment
 * for playback, comments and links. Playback finds a stream address by fetching the video's web
 * page on a worker thread, then either plays it in one shared in-page player or sends the
 * connected box a packet listing every loaded video id and the chosen position. pageIndex,
 * videoList and currentPosition are shared by the scroll, refresh and network callbacks: page 1
 * replaces the list and higher pages append to it.
 */
package com.braderio.m9ikandian.module.film.discovery.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.NetworkMonitor;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.net.request.HotArticleRequest;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.event.EventBus2;
import com.braderio.m9ikandian.base.event.EventListener;
import com.braderio.m9ikandian.base.entity.VideoTadbitsInfo;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.state.ConnectEventHolder.ConnectEvent;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayShortVideoPacket;
import com.braderio.m9ikandian.module.film.discovery.adapter.ShortTadbitsAdapter;
import com.braderio.m9ikandian.module.film.discovery.activity.ShortTadbitsDetailActivity;
import com.braderio.m9ikandian.module.film.discovery.view.WantSeeDialog;
import com.braderio.m9ikandian.module.film.view.VideoPlayerManager;
import com.braderio.m9ikandian.uikit.springview.DefaultFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import com.braderio.m9ikandian.module.film.R;

public class ShortTidbitsFragment extends BaseFragment implements EventListener, NetworkMonitor.ScreenChangeListener, ConnectStateListener, ShortTadbitsAdapter.TadbitsActionListener {

    /**
     * Passed as loadType to loadVideos; load-more calls pass null instead, and onFailure relies on
     * that null to tell a load-more request from an initial or refresh load.
     */
    public static final String LOAD_REFRESH = "1";

    public static final String LOAD_INITIAL = "0";

    /**
     * 打开短片详情页RequestCode
     */
    public static final int REQUEST_CODE_DETAIL = 35;
    /**
     * 打开短片详情页ResultCode
     */
    public static final int RESULT_CODE_DETAIL = 23;
    private static final String TAG = "ShortTidbitsFragment";

    public static String EXTRA_ID = "extra_id";
    public static String EXTRA_NAME = "extra_name";
    private RecyclerView recyclerView;
    private ShortTadbitsAdapter adapter;
    private SpringView springView;
    private List<VideoTadbitsInfo> videoList;

    /**
     * Server page number, starting at 1. A result for page 1 replaces videoList; a result for any
     * higher page is appended. Pull-to-refresh resets it to 1 and each scroll to the list end
     * increments it.
     */
    private int pageIndex = 1;

    /**
     * Holds the last of the states 3, 4 or 5 seen in onStateChange, and is also handed to the
     * player settings.
     */
    public int playerState = 3;
    private View noNetworkView;
    private Handler handler;
    /**
     * 记录播放列表位置
     */
    private int currentPosition = 0;
    private LinearLayoutManager layoutManager;
    private fm.jiecao.jcvideoplayer_lib.component.d.a_2 videoPlayer;

    //监听横竖屏切换
    private NetworkMonitor screenHelper;
    private RelativeLayout loadingView;
    private boolean fullScreenPending;
    /**
     * Read from the arguments in initData, then sent with every list request, put into box play
     * packets and published to VideoPlayerManager in onStart.
     */
    private int classificationId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_short_video;
    }

    @Override
    public void onInitView(View contentView, @Nullable Bundle savedInstanceState) {
        // The views must be found before initData runs, because initData attaches the adapter,
        // layout manager and scroll listener to the RecyclerView found in initViews.
        ConnectManager.getInstance().addListener(this);
        initViews();
        initData();
    }

    /**
     * Stores the type under EXTRA_ID and the title under EXTRA_NAME; initData later reads the id
     * back from the arguments Bundle.
     */
    public static ShortTidbitsFragment newInstance(int type, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ID, type);
        bundle.putString(EXTRA_NAME, title);
        ShortTidbitsFragment fragment = new ShortTidbitsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews() {
        noNetworkView = findView(R.id.layout_no_network);
        loadingView = (RelativeLayout) findView(R.id.rl_loading);
        recyclerView = (RecyclerView) findView(R.id.rv_video_list);
        springView = (SpringView) findView(R.id.vg_refresh_view);

        initSpringView();
    }

    private void initData() {
        // Falls back to 2 when the arguments carry no int under that key.
        classificationId = getArguments().getInt(ShortVideoTableFragment.EXTRA_ID, 2);
        screenHelper = NetworkMonitor.getInstance(AppContext.mContext);
        screenHelper.addListener(this);
        EventBus2.getInstance().register(this);
        fm.jiecao.jcvideoplayer_lib.component.b.a_2.A(getContext(), true);
        handler = new Handler();

        videoList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShortTadbitsAdapter(getActivity(), videoList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // One player instance is created per fragment and shared through the adapter, so
        // releasePlayer and the lifecycle callbacks act on whichever row is currently playing.
        videoPlayer = new fm.jiecao.jcvideoplayer_lib.component.d.a_2(getActivity());
        adapter.setVideoPlayer(videoPlayer);

        // The request is sent even when offline; in that case the no-network view is shown and the
        // loading overlay starts fading straight away, without waiting for the request to fail.
        loadVideos(LOAD_INITIAL);

        if (!NetworkUtils.isConnected(getActivity())) {
            noNetworkView.setVisibility(View.VISIBLE);
            hideLoading();
        }
    }

    private void loadVideos(final String loadType) {

        // the change flag is forced on once per day
        int dayOfYear = AppPrefs.getLastDayOfYear(AppContext.mContext);

        // Example: stored day 120 and today 121 gives showChange true and stores 121. A second
        // load on day 121 then takes HotArticleFragment.firstLoadToday instead. Only the day of
        // year is compared, not the year.
        boolean showChange = false;

        long mills = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        int today = c.get(Calendar.DAY_OF_YEAR);
        if (dayOfYear == today) {
            showChange = HotArticleFragment.firstLoadToday;
        } else {
            showChange = true;
            AppPrefs.setLastDayOfYear(getActivity(), today);
        }

        // The app's version code is sent to the server as the flag argument.
        int flag = AppUtils.getVersionCode(AppContext.mContext);

        // BoxManager.currentBox must be non-null here, because its box id is read for every
        // request, including when no box is in use.
        new HotArticleRequest(ApiClient.getInstance())
                .loadShortVideos(showChange, pageIndex, loadType, ApiConstants.appKey, flag, classificationId, ApiConstants.clientVersion + "",
                        ApiConstants.CHANNEL, "" + BoxManager.currentBox.getBoxId(), new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onListLoaded((List<VideoTadbitsInfo>) o);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // Only load-more failures roll the page back. Example: a failed
                                // request for page 3 returns pageIndex to 2, so the next scroll to
                                // the end asks for page 3 again. A failed refresh or initial load
                                // keeps pageIndex at 1.
                                if (loadType == null && pageIndex > 1) {
                                    pageIndex--;
                                }
                                hideLoading();
                            }

                            public void onListLoaded(List<VideoTadbitsInfo> dataList) {
                                // On later pages an empty or null result only shows the
                                // no-more-data toast; anything else is appended. On page 1 the
                                // result replaces the list, and a null result counts as empty.
                                if (pageIndex != 1) {
                                    if ((dataList == null || dataList.size() == 0)) {
                                        Toast.makeText(getActivity(), getString(R.string.hot_article_load_more_data), Toast.LENGTH_SHORT).show();
                                    }

                                    if (videoList != null && dataList != null) {
                                        videoList.addAll(dataList);
                                    }
                                } else {
                                    videoList = dataList != null ? dataList : new ArrayList<VideoTadbitsInfo>();
                                    adapter.setData(videoList);
                                    adapter.notifyDataSetChanged();
                                }

                                // After an append, videoList is the same list the adapter already
                                // holds, so setData and notifyDataSetChanged here redraw the
                                // appended rows. The TV flag is taken from the first item only and
                                // compared to "1"; a null config on that item would throw.
                                if (videoList != null && videoList.size() > 0) {
                                    AppConfig.taoTvEnabled = videoList.get(0).getTaoTVConfig().equals("1");
                                    VideoPlayerManager.getInstance(getContext()).refresh();

                                    adapter.setData(videoList);
                                    adapter.notifyDataSetChanged();
                                }

                                hideLoading();
                            }
                        }
                );
    }

    /**
     * 播放视频
     *
     * @param link  播放地址
     * @param title 视频名称
     */
    private void playVideo(final String link, final String title, final boolean isPlayByBox) {
        // The page fetch runs on a new thread because Android rejects network access on the main
        // thread; the results are handed back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Connection connection = Jsoup.connect(link);
                Document document = null;
                try {
                    document = connection.get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On an IOException the document stays null and the url is left empty, so the
                // empty branch below shows the toast and releases the player.
                // attr on the selection returns an empty string when no matching source
                // element exists. The empty branch below handles that case.
                final String url = document != null ? document.select("#movie_player .video-js source").attr("src") : "";
                final Activity activity = getActivity();
                if (activity != null) {
                    // The page fetch may finish after the fragment has left its activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty url covers both a failed fetch and a page without the
                            // expected source element; both show the toast and stop the player.
                            if (TextUtils.isEmpty(url)) {
                                ToastUtil.show(AppContext.mContext, R.string.net_work_is_disable);
                                videoPlayer.Wy();
                                releasePlayer();
                            } else {
                                // For local play the resolved stream address goes to the shared
                                // player, and event 75 is reported with the user id and title.
                                if (!isPlayByBox) {
                                    videoPlayer.hP(url);
                                    new EventReporter(ApiClient.getInstance())
                                            .report(ApiConstants.appKey, 75, "modic", AppPrefs.getUserId(AppContext.mContext), title);
                                } else {
                                    // For box play the resolved url only has to be non-empty; the
                                    // packet carries the ids of all loaded videos plus
                                    // currentPosition, so the box receives the whole list and the
                                    // index of the chosen item.
                                    List<String> list = new ArrayList<String>();
                                    for (VideoTadbitsInfo movie : videoList) {
                                        list.add(movie.getId());
                                    }
                                    VideoPlayerManager.pendingPlay = false;
                                    PlayShortVideoPacket p = new PlayShortVideoPacket();
                                    p.setList(list);
                                    p.setPosition(currentPosition);
                                    p.setClassification(classificationId + "");
                                    VideoPlayerManager.getInstance(getContext()).sendPacket(p);
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void prepareAndPlay(final String link, final String title, final boolean isPlayByBox) {
        // Two values are read from the player library for this context. Only when the first equals
        // 4 and the second is true do the two extra calls run before playback; in every case
        // playVideo follows.
        if (fm.jiecao.jcvideoplayer_lib.component.b.a_2.eE(getContext()) == 4 && fm.jiecao.jcvideoplayer_lib.component.b.a_2.eF(getContext())) {
            if (videoPlayer != null) {
                videoPlayer.Wf();
            }
            fm.jiecao.jcvideoplayer_lib.component.b.a_2.A(getContext(), false);
        }
        playVideo(link, title, isPlayByBox);
    }

    /**
     * Scroll listener for paging: it records the last visible row while the list moves and asks
     * for the next page once scrolling stops on the final row.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The position is recorded on every scroll event because onScrollStateChanged does not
            // report which rows are visible.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: with 20 items, a last visible position of 19 matches the count of 20
                // and triggers page 2. An empty list reports position -1, which matches a count of
                // 0 and also triggers a load.
                if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                    //加载更多数据
                    Log.i(LOG_TAG, "onScrollStateChanged 加载更多");
                    pageIndex++;
                    // null marks this as load-more, so onFailure will decrement pageIndex if the
                    // request fails.
                    loadVideos(null);
                }
            }
        }
    };

    public static final String LOG_TAG = "ShortVideoTableFragment";

    private void initSpringView() {
        springView.setScrollCallback(new SpringView.OnScrollCallback() {
            @Override
            public void onScroll(int yScrollDistance) {
            }

            @Override
            public void onScrollEnd() {
            }
        });
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The position reset and player release happen at once, so the old list stops
                // playing before new data arrives.
                pageIndex = 1;
                adapter.selectedPosition = -1;
                releasePlayer();
                // The header is closed after 2300 ms and the reload starts after 1000 ms, so the
                // spinner is still showing while the request runs. Neither timing depends on
                // whether the request finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadVideos(LOAD_REFRESH);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
            }
        });
        springView.setHeader(new SpringHeaderView(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
    }

    /**
     * Null-checked because onRefresh and other callbacks can run before initData has created the
     * player.
     */
    private void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.releaseAll();
        }
    }

    private WantSeeDialog wantSeeDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every video in the player library, then removes this fragment from the
        // connection and orientation listener lists it joined in onInitView and initData.
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
        ConnectManager.getInstance().removeListener(this);
        if (screenHelper != null) {
            screenHelper.removeListener(this);
        }
    }

    @Override
    public void onCommentClick(int position) {
        // Indexes videoList directly, so the adapter's position must match the list the adapter
        // was given by setData.
        final VideoTadbitsInfo seriesMovieInfo = videoList.get(position);
        if (seriesMovieInfo != null) {
            Intent intent = new Intent(getActivity(), ShortTadbitsDetailActivity.class);
            Bundle bundle = new Bundle();
            // Builds the detail page address from the item's id, relationId, title, cover and
            // fastGo=1. Only the title is passed through Uri.encode, so the other values are
            // inserted as they are.
            bundle.putSerializable("extra_navigate_url",
                    AppUrls.baseUrl + "/newPage/highlights/highlights.html?id="
                            + seriesMovieInfo.getId() + "&relationId=" + seriesMovieInfo.getRelationId()
                            + "&title=" + Uri.encode(seriesMovieInfo.getTitle())
                            + "&videoCover=" + seriesMovieInfo.getVideoCover()
                            + "&fastGo=1");
            bundle.putSerializable("videoInfo", seriesMovieInfo);
            intent.putExtras(bundle);
            // Opened for a result so that onActivityResult can stop the shared player when the
            // detail page returns RESULT_CODE_DETAIL.
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_CODE_DETAIL) {
            // The bounds check keeps a stale currentPosition from an older, longer list from
            // triggering the player calls after the list has shrunk.
            if (currentPosition < videoList.size()) {
                videoPlayer.Wy();
                releasePlayer();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上报短视频点击
     */
    private void reportClick(String title) {
        // Titles that are null or empty are not reported; any other title is sent as event 117
        // with the user id.
        if (!TextUtils.isEmpty(title)) {
            new EventReporter(ApiClient.getInstance()).report(ApiConstants.appKey, 117, AppPrefs.getUserId(AppContext.mContext), title);
        }
    }

    @Override
    public void onVideoAction(VideoTadbitsInfo videoInfo, int position, boolean isShouldPlayByBox) {
        // The position is stored before playback starts, because a box play packet built later in
        // playVideo reads currentPosition.
        currentPosition = position;
        prepareAndPlay(videoInfo.getPlayLinks(), videoInfo.getTitle(), isShouldPlayByBox);
    }

    @Override
    public void onOpenLocalLinks(String url, String title) {
        // The suffix starts with '&', so the adapter must pass a url that already has a query
        // string.
        url += "&fastPlay=1";
        // The same url is built twice, with the second argument false and true, and the two
        // results go to the detail route under different extra names.
        String noTokenUrl = UrlUtils.buildUrl(url, false);
        String navigateUrl = UrlUtils.buildUrl(url, true);
        ARouter.getInstance().build("/module_film/movie_detail")
                .withString("extra_navigate_url", navigateUrl)
                .withString("noTokenUrl", noTokenUrl)
                .navigation(); //直接打开电影多话页
        reportClick(title);
    }

    @Override
    public void onStateChange(Object arg) {
        // The unboxing cast throws if arg is null or not an Integer.
        final int state = (int) arg;
        Log.i("ShortVideoTableFragment", "state:" + state);
        // The view changes are posted to the handler created in initData, so they run on the main
        // thread even when the connect manager calls from another thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // state 5 shows the no-network view; 3 and 4 reload the list after it
                if (state == 3) {
                    playerState = 3;
                    fm.jiecao.jcvideoplayer_lib.component.b.a_2.P(AppContext.mContext, playerState);
                    noNetworkView.setVisibility(View.GONE);
                    // lastState only changes on state 5 or after a reload. Example: 5 then 3
                    // reloads the list and sets lastState to 3. A later 4 then only hides the
                    // no-network view, because lastState is no longer 5.
                    if (lastState == 5) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadVideos(LOAD_INITIAL);
                        lastState = state;
                    }
                } else if (state == 4) {
                    playerState = 4;
                    fm.jiecao.jcvideoplayer_lib.component.b.a_2.P(AppContext.mContext, playerState);
                    noNetworkView.setVisibility(View.GONE);
                    if (lastState == 5) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadVideos(LOAD_INITIAL);
                        lastState = state;
                    }
                } else if (state == 5) {
                    playerState = 5;
                    fm.jiecao.jcvideoplayer_lib.component.b.a_2.P(AppContext.mContext, playerState);
                    lastState = state;
                    noNetworkView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Starts at 3, so a 3 or 4 arriving before any 5 never triggers a reload.
     */
    private int lastState = 3;

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.cc(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "setUserVisibleHint onStart()");
        // Each start clears the full-screen status, restarts the orientation monitor, adds this
        // fragment to its listeners again and publishes this tab's classification to
        // VideoPlayerManager.
        if (videoPlayer != null) {
            videoPlayer.setFullScreenStatus(false);
        }
        if (screenHelper != null) {
            screenHelper.start();
            screenHelper.addListener(this);
        }
        VideoPlayerManager.classificationId = classificationId;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(LOG_TAG, "setUserVisibleHint onStop()");
        if (videoPlayer != null) {
            // The extra player call on stop is skipped while the player reports full-screen
            // status.
            if (!videoPlayer.getFullScreenStatus()) {
                videoPlayer.Ww();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private ValueAnimator loadingAnimator;

    /**
     * The animator is created on first use and reused. Each call restarts the fade from alpha 1 to
     * 0 over 800 ms, and the final frame, with a value of exactly 0, hides the overlay.
     */
    private void hideLoading() {
        if (loadingAnimator == null) {
            loadingAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            loadingAnimator.setDuration(800);
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (loadingView != null) {
                        loadingView.setAlpha(value);
                        if (value == 0) {
                            loadingView.clearAnimation();
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        loadingAnimator.start();
    }

    @Override
    public void onScreenLandscape() {
        // Orientation changes are ignored unless setUserVisibleHint last reported this fragment as
        // visible, so a tab that is off screen does not change the player's full-screen status.
        if (isUserVisible) {
            Log.i("ScreenSwitch", "screenChangeLandscape");
            if (videoPlayer != null) {
                videoPlayer.setFullScreenStatus(true);
            }
        }
    }

    @Override
    public void onScreenPortrait() {
        if (isUserVisible) {
            Log.i("ScreenSwitch", "screenChangePortrait");
            if (videoPlayer != null) {
                videoPlayer.setFullScreenStatus(false);
            }
        }
    }

    private boolean isUserVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is read back through getUserVisibleHint after the base class has stored it, and
        // it gates both orientation callbacks.
        if (getUserVisibleHint()) {
            Log.i("ScreenSwitch", "setUserVisibleHint onVisible()");
            isUserVisible = true;
        } else {
            Log.i("ScreenSwitch", "setUserVisibleHint onInvisible()");
            isUserVisible = false;
        }
    }

    @Override
    public void onConnectStateChanged(ConnectEvent event) {
        // Any change in connection state rebinds every row and fades out the loading overlay.
        adapter.notifyDataSetChanged();
        hideLoading();
    }
}
