/*
 * Shows a paged, pull-to-refresh list of short videos for one type id taken from the fragment
 * arguments, and plays a tapped row either in the inline player or by sending a play packet that
 * carries every row id. onInitView registers with ConnectManager, then initViews binds the views
 * and initData builds the adapter and player, registers listeners and requests page 1.
 * Scroll-to-end and pull-to-refresh go through the same loadData, whose callback rewrites the
 * shared videoList and hands it to the adapter. currentPosition, set by onPlay, links the
 * play-source callback and the detail-screen result to a row. Connection-state callbacks are
 * posted to a Handler and can reload the list, and want-see clicks can lead through a login tip to
 * third-party OAuth login that stores a token.
 */
package com.braderio.m9ikandian.module.film.discovery.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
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

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.common.util.Base64Util;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.NetworkMonitor;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.cache.RequestCache;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.net.request.HotArticleRequest;
import com.braderio.m9ikandian.base.net.request.TidbitsRequest;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.dialog.LoginDialog;
import com.braderio.m9ikandian.base.event.EventBus2;
import com.braderio.m9ikandian.base.event.EventListener;
import com.braderio.m9ikandian.base.entity.PlaySourceInfo;
import com.braderio.m9ikandian.base.entity.ThirdLoginModel;
import com.braderio.m9ikandian.base.entity.VideoListInfo;
import com.braderio.m9ikandian.base.entity.WantSeeInfo;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.state.ConnectEventHolder;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayShortVideoPacket;
import com.braderio.m9ikandian.module.film.discovery.activity.ShortVideoDetailActivity;
import com.braderio.m9ikandian.module.film.discovery.adapter.ShortVideoAdapter;
import com.braderio.m9ikandian.module.film.discovery.view.ResourceShelfDialog;
import com.braderio.m9ikandian.module.film.discovery.view.WantSeeDialog;
import com.braderio.m9ikandian.module.film.view.VideoPlayerManager;
import com.braderio.m9ikandian.uikit.springview.DefaultFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.braderio.m9ikandian.module.film.R;

/***
 *
 * 短视频类别的Fragment
 *
 *
 */
public class ShortVideoTableFragment extends BaseFragment implements
        EventListener,
        NetworkMonitor.ScreenChangeListener,
        ConnectStateListener,
        ShortVideoAdapter.ItemClickListener {


    public static final String LOG_TAG = "ShortVideoTableFragment";

    /**
     * One-based page number sent by loadData. Pull-to-refresh resets it to 1, load-more raises it
     * before requesting, and a failed load-more lowers it again.
     */
    private int currentPage = 1;
    private SpringView springView;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ShortVideoAdapter adapter;
    private List<VideoListInfo> videoList;
    /**
     * Created in initData and passed to the adapter, so the adapter and this fragment drive the
     * same instance. It is null until initData runs, which is why the lifecycle methods check it
     * first.
     */
    private fm.jiecao.jcvideoplayer_lib.component.d.a_2 videoPlayer;


    /**
     * Argument keys written by newInstance and read by initData. They are static but not final, so
     * reassigning them would break that pairing.
     */
    public static String EXTRA_ID = "extra_id";
    public static String EXTRA_NAME = "extra_name";
    /**
     * Last state value handled by onStateChange (3, 4 or 5), passed on to a_2.P. It starts at 3.
     */
    public int playerState = 3;
    /*
     *当前选中（播放）的视频的位置
     */
    private int currentPosition = 0;

    /**
     * Mirrors setUserVisibleHint. The landscape and portrait callbacks change the player's
     * full-screen status only while this is true.
     */
    private boolean visibleToUser = false;

    /**
     * Singleton monitor whose screen callbacks arrive in onScreenLandscape and onScreenPortrait. A
     * listener is added in initData and again in onStart, and removed in onDestroy.
     */
    private NetworkMonitor screenChangeHelper;

    private RelativeLayout loadingView;

    private boolean pendingRefresh;
    private View noNetworkView;
    /**
     * Type id from the arguments, 1 when absent. It is sent with every list request and put into
     * the detail extras, the play packet, the click-report mapping and
     * VideoPlayerManager.classificationId.
     */
    private int typeId;
    /**
     * Created in initData with the looper of the thread running it. onStateChange posts to it so
     * that its view changes run on that thread.
     */
    private Handler handler;
    private String typeName;
    /**
     * 微电影
     */
    private boolean isMicroTheater = false;
    /**
     * Load types passed to HotArticleRequest.load: "0" for the first load and for the reload after
     * a state change, "1" for pull-to-refresh. Load-more passes null instead, which onFailure uses
     * to decide whether to roll back the page.
     */
    public static final String LOAD_FIRST = "0";
    public static final String LOAD_REFRESH = "1";
    /**
     * Replaced by a new dialog on each showLoginDialog call.
     */
    private LoginDialog loginDialog;
    private WantSeeDialog wantSeeDialog;

    /**
     * Request code for both detail launches. The detail screen returning RESULT_REMOVED makes
     * onActivityResult drop the row at currentPosition.
     */
    public static final int REQUEST_DETAIL = 35;
    public static final int RESULT_REMOVED = 23;

    /**
     * Event code sent by reportShare, which onMovieDetail calls.
     */
    public static final int ACTION_SHARE = 117;

    public static final int ACTION_REPORT_OTHER = 124;

    /**
     * 想看
     */
    public static final int ACTION_WANT_SEE = 125;

    /**
     * 前一个状态
     */
    private int lastState = 3;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_short_video;
    }

    /**
     * Registers for connect events first. initViews must run before initData, because initData
     * uses recyclerView, noNetworkView and the spring view set up there.
     */
    @Override
    public void onInitView(View rootView, @Nullable Bundle savedInstanceState) {
        ConnectManager.getInstance().addListener(this);
        initViews();
        initData();
    }

    /**
     * Stores the type id and name as arguments, which Android restores when it recreates the
     * fragment. initData reads them back.
     */
    public static ShortVideoTableFragment newInstance(int typeId, String typeName) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_ID, typeId);
        args.putString(EXTRA_NAME, typeName);
        ShortVideoTableFragment fragment = new ShortVideoTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * findView comes from BaseFragment. setupRefresh runs last because it needs springView already
     * assigned.
     */
    private void initViews() {
        noNetworkView = findView(R.id.layout_no_network);
        loadingView = (RelativeLayout) findView(R.id.rl_loading);
        recyclerView = (RecyclerView) findView(R.id.rv_video_list);
        springView = (SpringView) findView(R.id.vg_refresh_view);
        setupRefresh();
    }


    /**
     * Called after a refresh, after a detail removal and after an empty play source. It does
     * nothing before initData has created the player.
     */
    private void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.releaseAll();
        }
    }

    /**
     * Sets up data, listeners, adapter and player, then requests page 1. The adapter receives the
     * initial empty list here; after the first non-empty response, handleList switches both to the
     * response list. The micro-theater flag is set only when the type name equals the
     * R.string.title_micro_theater text exactly.
     */
    private void initData() {
        typeId = getArguments().getInt(EXTRA_ID, 1);
        typeName = getArguments().getString(EXTRA_NAME);
        if (!TextUtils.isEmpty(typeName) && typeName.equals(getString(R.string.title_micro_theater))) {
            isMicroTheater = true;
        }
        screenChangeHelper = NetworkMonitor.getInstance(AppContext.mContext);
        screenChangeHelper.addListener(this);
        EventBus2.getInstance().register(this);
        fm.jiecao.jcvideoplayer_lib.component.b.a_2.A(getContext(), true);
        handler = new Handler();
        videoList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShortVideoAdapter(getActivity(), videoList, this, typeId, isMicroTheater);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        videoPlayer = new fm.jiecao.jcvideoplayer_lib.component.d.a_2(getActivity());
        adapter.setPlayer(videoPlayer);
        // The first page is requested even without a connection. The check below then shows the
        // no-network view and starts the fade at once, instead of waiting for the request
        // callback.
        loadData(LOAD_FIRST);
        if (!NetworkUtils.isConnected(getActivity())) {
            noNetworkView.setVisibility(View.VISIBLE);
            hideLoading();
        }
    }

    /**
     * Built lazily on the first hideLoading and reused afterwards, so each later call restarts the
     * same 800 ms fade.
     */
    private ValueAnimator loadingAnimator;

    /**
     * Fades loadingView from alpha 1 to 0. Because the animator starts at 1, a repeat call first
     * shows the view at full opacity and then fades it again. This is called after each list
     * callback, success or failure.
     */
    private void hideLoading() {
        if (loadingAnimator == null) {
            loadingAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            loadingAnimator.setDuration(800);
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    if (loadingView != null) {
                        loadingView.setAlpha(alpha);
                        // GONE is set only when the value reaches 0.0f, the end value of the
                        // animation, so the view stays laid out during the fade.
                        if (alpha == 0.0f) {
                            loadingView.clearAnimation();
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }
            });

        }
        loadingAnimator.start();
    }


    /**
     * Decides whether this is the first load of the day by comparing the stored day-of-year with
     * the current one. On a new day it stores the day and sends today=true; on the same day it
     * reuses HotArticleFragment.firstLoadToday. For example, stored 45 and current 46 stores 46
     * and sends true. Only the day-of-year is kept, so the year plays no part in the comparison.
     */
    private void loadData(String type) {
        int lastDayInt = AppPrefs.getLastDay(AppContext.mContext);
        long fetchTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(fetchTime);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        boolean today = true;
        if (lastDayInt == currentDay) {
            today = HotArticleFragment.firstLoadToday;
        } else {
            AppPrefs.setLastDay(getActivity(), currentDay);

        }
        int versionCode = AppUtils.getVersionCode(AppContext.mContext);

        HotArticleRequest request = new HotArticleRequest(ApiClient.getInstance());
        // Sends the page, load type, app key, version code, type id, client version, device model
        // and current box id. The last one is read from BoxManager.currentBox at call time.
        request.load(today, currentPage, type, ApiConstants.appKey, versionCode, typeId, ApiConstants.clientVersion + "", ApiConstants.deviceModel, BoxManager.currentBox.getBoxId() + "", new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The callback data is cast unchecked to a list of VideoListInfo. Any other type
                // fails with a ClassCastException when it is read.
                handleList((List<VideoListInfo>) data);
            }

            // A non-empty page 1 response replaces videoList, so the adapter then holds that new
            // list through setData. Later pages append to the existing list. On page 1 a null or empty
            // response leaves the adapter showing its previous rows, and only the loading view is
            // faded.
            public void handleList(List<VideoListInfo> data) {
                if (currentPage != 1)
                //根据当前的页数来刷新UI
                {
                    if (data == null || data.size() == 0) {
                        // The toast does not lower currentPage. For example, if page 3 comes back
                        // empty, the next scroll to the end asks for page 4.
                        Toast.makeText(getActivity(), getString(R.string.hot_article_load_more_data), Toast.LENGTH_SHORT).show();
                    }
                    if (videoList != null && data != null) {
                        videoList.addAll(data);
                    }

                } else if (data != null && data.size() > 0) {
                    // Replaces the reference rather than copying. The adapter keeps its old list
                    // until setData below runs, which happens only when the new list has rows.
                    videoList = data;
                }
                if (videoList != null && videoList.size() > 0) {
                    // The global taoTvEnabled flag follows the first row: "1" enables it and
                    // anything else disables it. The first row's config must not be null, because
                    // equals is called on it.
                    if (videoList.get(0).getTaoTVConfig().equals("1")) {
                        AppConfig.taoTvEnabled = true;
                    } else {
                        AppConfig.taoTvEnabled = false;
                    }

                    VideoPlayerManager.getInstance(getContext()).refresh();
                    adapter.setData(videoList);
                    adapter.notifyDataSetChanged();
                }
                hideLoading();
            }

            @Override
            public void onFailure(int resId, String message) {
                // Only load-more, which passes a null type, rolls back. For example, scrolling to
                // the end on page 2 raises currentPage to 3, and a failure returns it to 2, so the
                // next scroll retries page 3. Refresh and first-load failures keep page 1.
                if (type == null && currentPage > 1) {
                    currentPage--;
                }
                hideLoading();
            }
        });

    }


    /**
     * 滑到底部时加载更多
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Set on every scroll event and read when scrolling settles, so the end check uses the
        // last position seen while moving.
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires only when scrolling stops with the last row visible. With 20 rows, index 19
            // must be the last visible one, giving 19 + 1 == 20, and page 2 is requested. The page
            // number goes up before the request and goes back down if the request fails. Load-more
            // passes null as the load type.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                Log.i(LOG_TAG, "onScrollStateChanged 加载更多");
                currentPage++;
                ShortVideoTableFragment.this.loadData(null);
            }
        }
    };

    /**
     * 其其内容都是根据当前的播放模式来设置数据源的
     */
    private void requestPlaySource(String videoId, String url, final boolean isWantSee) {
        HotArticleRequest request = new HotArticleRequest(ApiClient.getInstance());

        request.getPlaySource(videoId, url, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSource((PlaySourceInfo) data);
            }

            public void handleSource(PlaySourceInfo data) {
                if (data != null) {
                    // This branch returns only when currentPosition is still inside the list.
                    // Otherwise it falls through to the links check below.
                    if (!TextUtils.isEmpty(data.getRetDesc()) && "empty".equals(data.getRetDesc())) {
                        Log.i(LOG_TAG, data.getRetDesc());
                        ToastUtil.show(AppContext.mContext, R.string.net_work_is_disable);
                        if (currentPosition < videoList.size()) {
                            videoPlayer.Wy();
                            releasePlayer();
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(data.getPlayLinks())) {
                        Log.i(LOG_TAG, data.getPlayLinks());
                        // For a want-see play the links are only checked for being non-empty, not
                        // sent. For example, with 10 rows and row 4 tapped, the packet carries all
                        // 10 ids, position 4 and the type id as a string.
                        if (!isWantSee) {
                            videoPlayer.hP(data.getPlayLinks());

                        } else {
                            List<String> videoIds = new ArrayList<>();
                            for (VideoListInfo videoInfo : videoList) {
                                videoIds.add(videoInfo.getId());
                            }
                            // Cleared before sending. onPlay clears it again after startPlay
                            // returns, which is before this callback runs.
                            VideoPlayerManager.pendingPlay = false;
                            PlayShortVideoPacket packet = new PlayShortVideoPacket();
                            packet.setList(videoIds);
                            packet.setPosition(currentPosition);
                            packet.setClassification(typeId + "");
                            VideoPlayerManager.getInstance(getContext()).sendPacket(packet);
                        }
                    } else {
                        ToastUtil.show(AppContext.mContext, R.string.net_work_is_disable);
                        if (currentPosition < videoList.size()) {
                            videoPlayer.Wy();
                            releasePlayer();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int resId, String message) {
                Log.i(LOG_TAG, "获取播放源失败");
                if (videoPlayer != null) {
                    videoPlayer.Wx();
                }
            }
        });
    }

    /**
     * 点击item播放的时候 播放对应视频
     */
    private void startPlay(String videoId, String url, boolean isWantSee) {
        if (fm.jiecao.jcvideoplayer_lib.component.b.a_2.eE(getContext()) == 4
                && fm.jiecao.jcvideoplayer_lib.component.b.a_2.eF(getContext())) {
            if (videoPlayer != null) {
                videoPlayer.Wf();
            }
            fm.jiecao.jcvideoplayer_lib.component.b.a_2.A(getContext(), false);
        }
        requestPlaySource(videoId, url, isWantSee);
    }

    /**
     * The scroll callbacks are empty, and onLoadMore is empty because more pages come from the
     * RecyclerView scroll listener. On refresh the reload fires after 1000 ms and the spinner
     * closes after 2300 ms. Both timers are fixed and do not wait for the request's result.
     */
    private void setupRefresh() {
        springView.setScrollCallback(new SpringView.OnScrollCallback() {
            @Override
            public void onScroll(int scrollDistance) {

            }

            @Override
            public void onScrollEnd() {

            }
        });
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                // Set to -1 before the reload, which is the same value onActivityResult uses after
                // removing a row.
                adapter.selectedPosition = -1;
                releasePlayer();  // 刷新之后停止所有播放
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(LOAD_REFRESH);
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
     * Releases every JCVideoPlayer video and removes this fragment from ConnectManager and from
     * the network monitor. It must not be called back from either after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
        ConnectManager.getInstance().removeListener(this);
        if (screenChangeHelper != null) {
            screenChangeHelper.removeListener(this);
        }
    }


    /**
     * position must be a valid index, since get is not bounds-checked here. The detail screen
     * receives the row, a native flag and the type id. Its result returns through onActivityResult
     * with REQUEST_DETAIL.
     */
    @Override
    public void onItemClick(final int position) {
        VideoListInfo item = videoList.get(position);
        if (item != null) {
            reportVideoClick(item.getTitle());
            Intent intent = new Intent(getActivity(), ShortVideoDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoInfo", item);
            bundle.putBoolean("native", true);
            bundle.putInt("typeId", typeId);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_DETAIL);
        }
    }

    /**
     * 点击短视频后上报视频名称
     */
    private void reportVideoClick(String videoName) {
        String page = null;
        switch (typeId) {
            case 1:
                page = "mvidoe";
                break;
            case 3:
                page = "mrrt";
                break;
            case 4:
                page = "mgame";
                break;
            case 5:
                page = "mfunny";
                break;
        }
        if (page != null) {
            new EventReporter(ApiClient.getInstance()).report(ApiConstants.appKey, 67, page, AppPrefs.getToken(AppContext.mContext), videoName);
        }
    }


    /**
     * Removes the row at currentPosition, the index last set by onPlay (0 before any play), not
     * the index that opened the detail screen. The bounds check skips removal when that index is
     * past the end of the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_REMOVED) {
            if (currentPosition < videoList.size()) {
                adapter.selectedPosition = -1;
                videoList.remove(currentPosition);
                adapter.notifyDataSetChanged();
                videoPlayer.Wy();
                releasePlayer();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reports ACTION_SHARE with the token and the video name. An empty or null name sends nothing.
     */
    private void reportShare(String videoName) {
        if (!TextUtils.isEmpty(videoName)) {
            EventReporter eventReporter = new EventReporter(ApiClient.getInstance());
            eventReporter.report(ApiConstants.appKey, ACTION_SHARE, AppPrefs.getToken(AppContext.mContext), videoName);
        }
    }

    /**
     * currentPosition is set before startPlay, because the play-source callback reads it for the
     * packet position and the bounds checks.
     */
    @Override
    public void onPlay(String videoId, String videoUrl, int position, boolean isWantSee) {
        this.currentPosition = position;
        startPlay(videoId, videoUrl, isWantSee);
        VideoPlayerManager.pendingPlay = false;
    }

    /**
     * Appends "&fastPlay=1", so movieUrl is expected to carry a query string already; for example,
     * "a?id=7" becomes "a?id=7&fastPlay=1". UrlUtils.buildUrl runs with true for
     * extra_navigate_url and false for noTokenUrl, and then the share event is reported.
     */
    @Override
    public void onMovieDetail(String movieUrl, String videoName) {
        // 跳转电影页面
        String url = movieUrl + "&fastPlay=1";
        String buildNoTokenUrl = UrlUtils.buildUrl(url, false);
        String buildUrl = UrlUtils.buildUrl(url, true);

        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_film/movie_detail")
                .withString("extra_navigate_url", buildUrl)
                .withString("noTokenUrl", buildNoTokenUrl)
                .navigation();
        reportShare(videoName);
    }

    /**
     * Same launch as onItemClick plus openEdit=true. The result returns through the same
     * REQUEST_DETAIL handling.
     */
    @Override
    public void onItemEdit(int position) {
        VideoListInfo item = videoList.get(position);
        if (item != null) {
            // 上报短视频数据
            reportVideoClick(item.getTitle());
            Intent intent = new Intent(getActivity(), ShortVideoDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoInfo", item);
            bundle.putBoolean("native", true);
            bundle.putInt("typeId", typeId);
            bundle.putBoolean("openEdit", true); // 打开编辑界面
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_DETAIL);
        }
    }


    /**
     * Reports the event before the login check, and when no token is stored it shows the login tip
     * but still sends the request. The request sends the current flag ("1" when already wanted),
     * not the new one. For example, a wanted row sends "1", and an ok of "1" flips it to false.
     */
    @Override
    public void onWantSeeClick(int position) {
        if (position < videoList.size()) {
            final VideoListInfo videoInfo = videoList.get(position);
            if (videoInfo != null) {
                // Final so the callback sees the login state at click time. A login finishing
                // before the response does not change it.
                final boolean loggedIn;
                new EventReporter(ApiClient.getInstance()).report(ApiConstants.appKey, ACTION_WANT_SEE, AppPrefs.getToken(AppContext.mContext), videoInfo.getVideoName());
                if (TextUtils.isEmpty(AppPrefs.getToken(AppContext.mContext))) {
                    loggedIn = false;
                    showLoginTip();
                } else {
                    loggedIn = true;
                }
                HotArticleRequest request = new HotArticleRequest(ApiClient.getInstance());
                request.setWantSee(ApiConstants.appKey, videoInfo.getId(), videoInfo.isWantsee() ? "1" : "0", new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleWantSee((WantSeeInfo) data);
                    }

                    public void handleWantSee(WantSeeInfo data) {
                        if (data != null) {
                            String ok = data.getOk();
                            if (!TextUtils.isEmpty(ok)) {
                                if ("1".equals(ok)) {
                                    // 点击想看是已经想看的  则完成取消想看
                                    if (videoInfo.isWantsee()) {
                                        videoInfo.setWantsee(false);
                                    } else {
                                        // The shelf dialog appears only when switching to
                                        // want-see, with an attached activity, the shelf
                                        // preference enabled and a login at click time.
                                        if (getActivity() != null && AppPrefs.shouldShowShelf(AppContext.mContext) && loggedIn) {
                                            showResourceShelf(getActivity(), videoInfo.getTitle());
                                        }
                                        videoInfo.setWantsee(true);
                                    }
                                }
                                // Runs for any non-empty ok, even when it is not "1" and no flag
                                // changed.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int resId, String message) {

                    }
                });
            }
        }
    }


    /**
     * state must be an Integer, or the cast throws. States 3 and 4 hide the no-network view and
     * reload only if lastState is 5, and 5 shows the view. lastState changes only on 5 or in a
     * reload branch. For example, 5 then 3 reloads, but a later 4 does not. currentPage is not
     * reset, so the reload asks for the current page.
     */
    @Override
    public void onStateChange(Object state) {
        final int currentState = (int) state;
        Log.i(LOG_TAG, "state:" + currentState);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentState == 3) {
                    ShortVideoTableFragment.this.playerState = 3;
                    fm.jiecao.jcvideoplayer_lib.component.b.a_2.P(AppContext.mContext, ShortVideoTableFragment.this.playerState);
                    noNetworkView.setVisibility(View.GONE);
                    if (lastState == 5) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadData(ShortVideoTableFragment.LOAD_FIRST);
                        lastState = currentState;
                    }
                } else if (currentState == 4) {
                    ShortVideoTableFragment.this.playerState = 4;
                    fm.jiecao.jcvideoplayer_lib.component.b.a_2.P(AppContext.mContext, ShortVideoTableFragment.this.playerState);
                    noNetworkView.setVisibility(View.GONE);
                    if (lastState == 5) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadData(ShortVideoTableFragment.LOAD_FIRST);
                        lastState = currentState;
                    }
                } else if (currentState == 5) {
                    ShortVideoTableFragment.this.playerState = 5;
                    fm.jiecao.jcvideoplayer_lib.component.b.a_2.P(AppContext.mContext, ShortVideoTableFragment.this.playerState);
                    lastState = currentState;
                    noNetworkView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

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
        // Full-screen status is reset on each start. onStop reads it to decide whether to call Ww.
        if (videoPlayer != null) {
            videoPlayer.setFullScreenStatus(false);
        }
        if (screenChangeHelper != null) {
            screenChangeHelper.start();
            screenChangeHelper.addListener(this);
        }
        // Records this tab's type id in VideoPlayerManager.classificationId when the tab starts.
        VideoPlayerManager.classificationId = typeId;
    }


    /**
     * Ww is called only when the player is not in full-screen status, as set by onStart and the
     * screen callbacks.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.i(LOG_TAG, "setUserVisibleHint onStop()");
        if (videoPlayer != null && !videoPlayer.getFullScreenStatus()) {
           videoPlayer.Ww();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Marks the player full screen only while this tab is marked visible. Hidden tabs ignore the
     * rotation.
     */
    @Override
    public void onScreenLandscape() {
        if (visibleToUser) {
            Log.i("ScreenSwitch", "screenChangeLandscape");
            if (videoPlayer != null) {
                videoPlayer.setFullScreenStatus(true);
            }
        }
    }

    @Override
    public void onScreenPortrait() {
        if (visibleToUser) {
            Log.i("ScreenSwitch", "screenChangePortrait");
            if (videoPlayer != null) {
                videoPlayer.setFullScreenStatus(false);
            }
        }
    }

    /**
     * Reads back getUserVisibleHint after super rather than the parameter, so visibleToUser
     * follows the value the base class stored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            Log.i("ScreenSwitch", "setUserVisibleHint onVisible()");
            visibleToUser = true;
        } else {
            Log.i("ScreenSwitch", "setUserVisibleHint onInvisible()");
            visibleToUser = false;
        }
    }


    /**
     * Built once and reused. shelfVideoTitle is rewritten on every show, so the listener created
     * once reports the latest title instead of the first one.
     */
    private ResourceShelfDialog resourceShelfDialog;
    private String shelfVideoTitle;


    /**
     * Both buttons store the inverse of the dialog's checkbox through setShelfRemind and then
     * dismiss. The left button also opens search with AppUrls.SEARCH_URL and reports event 109
     * with the stored title.
     */
    private void showResourceShelf(Context context, final String videoTitle) {
        shelfVideoTitle = videoTitle;
        if (resourceShelfDialog == null) {
            resourceShelfDialog = new ResourceShelfDialog.Builder(context)
                    .setInfo(context.getString(R.string.short_video_resource_shelf_tip))
                    .show();
            resourceShelfDialog.setListener(new ResourceShelfDialog.ClickListener() {
                @Override
                public void onLeftClick(boolean isRemind) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_film/search")
                            .withString("extra_navigate_url", AppUrls.SEARCH_URL)
                            .navigation();
                    new EventReporter(ApiClient.getInstance()).report(ApiConstants.appKey, 109, "modic", AppPrefs.getToken(AppContext.mContext), shelfVideoTitle);
                    AppPrefs.setShelfRemind(AppContext.mContext, !isRemind);
                    resourceShelfDialog.dismiss();
                }

                @Override
                public void onRightClick(boolean isRemind) {
                    AppPrefs.setShelfRemind(AppContext.mContext, !isRemind);
                    resourceShelfDialog.dismiss();
                }
            });
        }
        resourceShelfDialog.show(getChildFragmentManager(), "");
    }

    /**
     * The dialog is dismissed before acting on the item. Position 0 opens the login page, and 2, 3
     * and 4 start OAuth for QQ, WeChat and Sina with login types 2, 1 and 3. Any other position
     * only dismisses.
     */
    private void showLoginDialog() {
        loginDialog = new LoginDialog(getActivity(), R.style.myDialog, R.layout.dialog_login, new LoginDialog.ActionListener() {
            @Override
            public void onClose() {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
            }

            @Override
            public void onItemClick(int position) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                if (position == 0) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_me/login").withString("extra_navigate_url", AppUrls.LOGIN_NAVIGATE_URL).navigation();
                } else if (position == 2) {
                    oauthLogin(SHARE_MEDIA.QQ, 2);
                } else if (position == 3) {
                    oauthLogin(SHARE_MEDIA.WEIXIN, 1);
                } else if (position == 4) {
                    oauthLogin(SHARE_MEDIA.SINA, 3);
                }
            }
        });
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * The left button opens the login dialog and the right button does nothing. The want-see
     * request has already been sent whichever button is chosen.
     */
    private void showLoginTip() {
        ComDialog dialog = new ComDialog.Builder(getActivity())
                .setInfo("已收到命令！小编会快马加鞭上架该影片！登录后可在第一时间收到影片上架消息哦。")
                .setCancelText("马上登录").setCancelColor(getResources().getColor(R.color.text_color_light))
                .setOkText("暂不登录").setOkColor(getResources().getColor(R.color.color_dialog_ignore))
                .build();
        dialog.setListener(new ComDialog.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                showLoginDialog();
            }

            @Override
            public void onRightClick() {
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }

    /**
     * 三方登录
     */
    private void loginThirdParty(String thirdOpenId, final int loginType, String device, String clientType) {
        TidbitsRequest request = new TidbitsRequest(RequestCache.getInstance(getActivity()), ApiClient.getInstance());
        request.thirdPartyLogin(thirdOpenId, loginType, device, clientType, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleLogin((ThirdLoginModel) data);
            }

            public void handleLogin(ThirdLoginModel data) {
                if (data != null) {
                    Log.d("ShortVideoTableFragment", "onDataLoaded: ok=" + data.getOk());
                    if (!TextUtils.isEmpty(data.getOk()) && data.getOk().equals("1")) {
                        if (!TextUtils.isEmpty(data.getToken())) {
                            AppPrefs.saveToken(AppContext.mContext, data.getToken());
                            AppConfig.tokenSource = "refresh";
                        }
                    }
                }
            }

            @Override
            public void onFailure(int resId, String message) {

            }
        });
    }

    /**
     * Copies every OAuth result entry into a JSONObject, Base64-encodes its text bytes and sends
     * the result as the open id with "Android" and the app key. A JSONException skips only that
     * entry. Errors and cancels are only logged.
     */
    private void oauthLogin(final SHARE_MEDIA platform, final int loginType) {
        UMShareAPI.get(getActivity()).doOauthVerify(getActivity(), platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                Log.d("ShortVideoTableFragment", "数据: " + map.keySet());
                Log.d("ShortVideoTableFragment", "第三方登录成功");
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // For example, a map holding uid=x becomes {"uid":"x"} before encoding. Any
                    // exception here is printed, and no login request is sent.
                    String encodeStr = Base64Util.encode(jsonObject.toString().getBytes());
                    loginThirdParty(encodeStr, loginType, "Android", ApiConstants.appKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                Log.d("ShortVideoTableFragment", "第三方登录错误");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d("ShortVideoTableFragment", "第三方登录取消");
            }
        });
    }

    /**
     * Redraws all rows on any connect event, whatever its kind.
     */
    @Override
    public void onConnectStateChanged(ConnectEventHolder.ConnectEvent connectEvent) {
        adapter.notifyDataSetChanged();
    }
}
