/*
 * Shows a paged, pull-to-refresh list of hot articles with native express ads spliced in at fixed
 * rows. onInitView requests ads, finds the views, then init sets up the list and calls
 * restoreOrLoad, which chooses between the file cache and a network request by comparing stored
 * day-of-year values. requestArticles' callback replaces or extends the shared articles list,
 * caches page 1 and calls bindAds, which swaps in placeholder rows mapped to loaded ad views.
 * bindAds also runs from onADLoaded, so ads get placed whichever arrives first; onStateChange
 * reloads when its state moves from 5 to 3 or 4.
 */
package com.braderio.m9ikandian.module.film.discovery.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.event.EventBus2;
import com.braderio.m9ikandian.base.event.EventListener;
import com.braderio.m9ikandian.base.entity.ArticleReadInfo;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.cache.ArticleCache;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.base.net.request.HotArticleRequest;
import com.braderio.m9ikandian.module.film.R;
import com.braderio.m9ikandian.module.film.discovery.adapter.HotArticleAdapter;
import com.braderio.m9ikandian.module.film.discovery.activity.HotArticleDetailActivity;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.uikit.springview.DefaultFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HotArticleFragment extends BaseFragment implements NativeExpressAD.NativeExpressADListener,
        EventListener, HotArticleAdapter.ArticleClickListener {

    public static final String LOG_TAG = "HotArticle";

    private static final String TAG = "HotArticleFragment";

    public static final String CODE_HOT_ARTICLE = "64";

    public static final String ACTION_REFRESH = "refresh";

    public static final String NET_FLAG_ON = "1";

    public static final String NET_FLAG_OFF = "0";

    /**
     * Static; init sets it from isRefreshedToday, and requestArticles passes it as needRequest
     * when the stored request day equals today.
     */
    public static boolean firstLoadToday = true;

    /**
     * currentPage is reset to this value on pull-to-refresh and never lowered below it on failure.
     */
    public static int firstPage = 1;

    public static int pageSize = 10;

    /**
     * Number of ads asked for in loadAD; bindAds also wraps its ad index once it passes this count
     * minus one.
     */
    public static final int PRELOAD_AD_COUNT = 5;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private SpringView springView;
    /**
     * Raised before each load-more request and lowered again when that request fails.
     */
    private int currentPage = firstPage;

    // HotArticleInfo包含广告条目的数据
    private List<HotArticleInfo> articles;
    private HotArticleAdapter articleAdapter;
    private RelativeLayout loadingView;

    private ValueAnimator loadingAnimator;

    private View noNetworkView;
    /**
     * Last network state recorded by onStateChange; only a change from 5 to 3 or 4 triggers a
     * reload.
     */
    private int lastState = 3; // 用来备份网络状态。

    //广点通广告
    private NativeExpressAD nativeAd;
    private List<NativeExpressADView> adViews;

    /**
     * Filled together with adViewsByPosition by insertAd and cleared by bindAds: this map finds a
     * closed ad's row, the other is handed to the adapter to find the view for a row.
     */
    private HashMap<NativeExpressADView, Integer> adPositions = new HashMap<>();

    private HashMap<Integer, NativeExpressADView> adViewsByPosition = new HashMap<>();

    /**
     * Set in onADLoaded; once true, loadNativeAd makes no new request.
     */
    private boolean adLoaded;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_hot_article;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {

        // Ads are requested before the list exists; if they arrive first, bindAds returns because
        // articles is still null, and handleArticles places them later.
        loadNativeAd();
        initViews();
        init();
    }

    public void onVisibilityChange(boolean visible) {

    }

    private void initViews() {

        recyclerView = (RecyclerView) findView(R.id.rv_hot_article);
        springView = (SpringView) findView(R.id.sv_pull_refresh);
        loadingView = (RelativeLayout) findView(R.id.rl_loading);
        noNetworkView = findView(R.id.layout_no_network);

    }

    /**
     * Asks for full-width, wrap-content ads with muted autoplay; the result arrives in onADLoaded
     * or onNoAD.
     */
    private void loadNativeAd() {
        if (!adLoaded) {
            nativeAd = new NativeExpressAD(getContext(), new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID",
                    this);
            nativeAd.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    // 设置什么网络环境下可以自动播放视频
                    .setAutoPlayMuted(true)
                    // 设置自动播放视频时是否静音
                    .build());
            nativeAd.loadAD(PRELOAD_AD_COUNT);
        }
    }

    private void init() {

        // Registration lets onStateChange receive network changes; onDestroy unregisters.
        EventBus2.getInstance().register(this);
        articles = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        articleAdapter = new HotArticleAdapter(getActivity(), articles, this);
        recyclerView.setAdapter(articleAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        setupRefresh();
        // 无网络时显示无网提示
        if (!NetworkUtils.isConnected(getActivity())) {
            noNetworkView.setVisibility(View.VISIBLE);
            hideLoading();
        }

        // 检查是不是今天第一次请求
        firstLoadToday = !isRefreshedToday();
        // 分类加载数据
        restoreOrLoad();

    }

    /**
     * Compares only the stored request day with today's Calendar.DAY_OF_YEAR: stored 45 and today
     * 45 gives true.
     */
    private boolean isRefreshedToday() {

        int day = AppPrefs.getArticleRequestDay(getActivity());
        int today;
        long time = System.currentTimeMillis();
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(time);
        today = cd.get(Calendar.DAY_OF_YEAR);

        return day == today;
    }

    /**
     * lastVisiblePosition is refreshed on every scroll; when scrolling stops with the last row
     * shown, e.g. row 11 of 12 items, the next page is requested, with currentPage raised first so
     * the callback appends.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // 判断是否滚动到底部
            if (newState == recyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition + 1 == articleAdapter.getItemCount()) {
                currentPage++;
                requestArticles(null);
            }

        }
    };

    /**
     * Positions beyond the articles list are ignored. The row is marked read in memory and in the
     * database and its visit count is raised locally before the detail screen opens with the
     * article URL plus the device id.
     */
    @Override
    public void onItemClick(int position) {
        //直接打开网页,并在本地更新阅读量计数
        if (position < articles.size()) {
            HotArticleInfo articleInfo = articles.get(position);
            if (articleInfo != null) {
                // 更新数据库状态
                articleInfo.setHasRead(true);
                DatabaseHelper.getInstance(getActivity()).saveReadInfo(new ArticleReadInfo(articleInfo.getId(), true));
                //更新本地阅读量数据
                articleInfo.setDummyVisits(articleInfo.getDummyVisits() + 1);
                articleAdapter.notifyDataSetChanged();
                //[serverAddress]?id=[id]
                Intent intent = new Intent(getActivity(), HotArticleDetailActivity.class);
                intent.putExtra("native", true);
                intent.putExtra("title", articleInfo.getAuthor());
                intent.putExtra("detail", articleInfo.getDigest());
                intent.putExtra("url", UrlUtils.buildUrl(AppUrls.HOT_ARTICLE_URL + "?id=" + articleInfo.getId(), true) + "&deviceId=" + ApiConstants.getDeviceId());
                intent.putExtra("imgUrl", articleInfo.getAuthorImgUrl());
                startActivity(intent);
            }
        }
    }

    /**
     * Uses a separate stored open day. Same day with network clears preload data and requests;
     * same day offline uses a non-empty file cache, else requests; a new day clears and requests
     * whatever the network. Today is stored as the open day in each branch.
     */
    private void restoreOrLoad() {
        int day = AppPrefs.getArticleOpenDay(getActivity());
        int today;
        long time = System.currentTimeMillis();
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(time);
        today = cd.get(Calendar.DAY_OF_YEAR);
        if (day == today) {
            // 是当天：有网络时清除数据库的预加载数据并发网络请求
            if (NetworkUtils.isConnected(AppContext.mContext)) {
                DatabaseHelper.getInstance(getActivity()).clearPreloadData();
                requestArticles(null);
            } else {
                List<HotArticleInfo> cachedInfo;
                // 无网时，优先从本地文件缓存读取数据
                cachedInfo = ArticleCache.getInstance(getActivity()).readArticles();
                if (cachedInfo != null && cachedInfo.size() > 0) {
                    articles = cachedInfo;
                    articleAdapter.setArticles(articles);
                    articleAdapter.notifyDataSetChanged();
                } else {
                    requestArticles(null);
                }
            }
        } else {
            // 不是当天：清除预加载数据并请求
            DatabaseHelper.getInstance(getActivity()).clearPreloadData();
            requestArticles(null);
        }
        AppPrefs.setArticleOpenDay(getActivity(), today);
    }

    /**
     * On pull-down the page goes back to the first, a refresh event is sent with a wifi flag,
     * articles are requested with action "1" after 1000 ms, and the header closes after 2300 ms
     * whether or not the response has arrived.
     */
    private void setupRefresh() {

        springView.setScrollCallback(new SpringView.OnScrollCallback() {
            @Override
            public void onScroll(int progress) {

            }

            @Override
            public void onScrollEnd() {

            }
        });
        springView.setType(SpringView.SpringType.FOLLOW);

        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 重置下拉加载状态
                currentPage = firstPage;
                if (NetworkUtils.isWifi(getActivity())) {
                    reportRefresh(CODE_HOT_ARTICLE, NET_FLAG_ON, ApiConstants.getDeviceId(), ACTION_REFRESH);
                } else {
                    reportRefresh(CODE_HOT_ARTICLE, NET_FLAG_OFF, ApiConstants.getDeviceId(), ACTION_REFRESH);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestArticles("1");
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

    // 刷新入口上报
    private void reportRefresh(String pageCode, String isWifi, String deviceId, String action) {
        new EventReporter(ApiClient.getInstance()).reportRefresh(pageCode, isWifi, deviceId, action);
    }

    /**
     * needRequest is true on a new day, which also stores today as the request day; on the same
     * day it follows firstLoadToday. action is null for normal loads and "1" for pull-to-refresh.
     */
    private void requestArticles(final String action) {

        int day = AppPrefs.getArticleRequestDay(getActivity());
        boolean needRequest;
        int today;
        long time = System.currentTimeMillis();
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(time);
        today = cd.get(Calendar.DAY_OF_YEAR);
        if (day == today) {
            needRequest = firstLoadToday;
        } else {
            needRequest = true;
            AppPrefs.setArticleRequestDay(getActivity(), today);
        }
        new HotArticleRequest(ApiClient.getInstance()).loadArticles(needRequest, currentPage, action, new
                RequestCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        handleArticles((List) result);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The list stays as it was, and currentPage is stepped back so the failed
                        // page is asked for again on the next scroll.
                        if (currentPage > firstPage) {
                            currentPage--;
                        }
                        hideLoading();
                    }

                    public void handleArticles(List<HotArticleInfo> list) {
                        try {
                            // Later pages are appended, with a toast when a page comes back empty.
                            // A non-empty page 1 replaces the list; a null or empty one keeps the
                            // rows shown.
                            if (currentPage != firstPage) {
                                if (list == null || list.size() == 0) {
                                    Toast.makeText(getActivity(), getString(R.string.hot_article_load_more_data), Toast.LENGTH_SHORT).show();
                                }
                                if (articles != null && list != null) {
                                    articles.addAll(list);
                                }
                            } else if (list != null && list.size() > 0) {
                                // Page 1 replaces the list object, so the adapter is handed the
                                // new one through setArticles below.
                                articles = list;
                                // 保存数据到本地文件
                                if (articles != null && articles.size() > 0) {
                                    ArticleCache.getInstance(getActivity()).clear();
                                    ArticleCache.getInstance(getActivity()).saveArticles(articles);
                                }
                            }
                            // The adapter is only updated and ads placed when rows exist; an empty
                            // result leaves the shown list as it was.
                            if (articles != null && articles.size() > 0) {
                                articleAdapter.setArticles(articles);
                                articleAdapter.notifyDataSetChanged();
                                bindAds();
                            }
                        } catch (com.google.gson.JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        hideLoading();
                    }


                });
    }

    /**
     * Nothing changes when ads are disabled in prefs, none are loaded, or there are no articles.
     * Old ad rows are removed, then ads go in at rows 2, 12, 22 and so on, counted in the growing
     * list. With 3 ads and 30 articles, rows 2, 12, 22 and 32 get ads 0, 1, 2 and 0.
     */
    private void bindAds() {
        if (!AppPrefs.isAdEnabled(getContext()) || adViews == null || adViews.isEmpty() || articles == null) {
            return;
        }
        adPositions.clear();
        adViewsByPosition.clear();
        // 清除上次添加的AD广告
        for (Iterator<HotArticleInfo> iterator = articles.iterator(); iterator.hasNext(); ) {
            HotArticleInfo item = iterator.next();
            if (item.isAD) {
                // 如果带广告标记的要删除
                iterator.remove();
            }
        }

        // 从第三条起每隔10条插入一条AD，循环使用已加载的广告
        int currentAdIndex = 1;
        for (int i = 2; i < articles.size(); i++) {
            // 第三条开始加入一条AD，
            if (i == 2) {
                insertAd(i, adViews.get(0));

            } else if ((i - 2) % 10 == 0) {
                if (currentAdIndex >= adViews.size()) {
                    currentAdIndex = 0;
                }
                insertAd(i, adViews.get(currentAdIndex));
                currentAdIndex++;
                // 循环指定索引
                if (currentAdIndex > PRELOAD_AD_COUNT - 1) {
                    currentAdIndex = 0;
                }
            }
        }

        articleAdapter.setExpressAdViews(adViewsByPosition);
        articleAdapter.setArticles(articles);
    }

    /**
     * Out-of-range positions and null views are skipped; otherwise an empty HotArticleInfo flagged
     * isAD is inserted, pushing later rows down by one, and both maps record the pairing.
     */
    public void insertAd(int position, NativeExpressADView expressADView) {
        if (position < 0 || position >= articles.size() || expressADView == null) {
            return;
        }
        HotArticleInfo articleInfo = new HotArticleInfo();
        articleInfo.isAD = true;
        articles.add(position, articleInfo);
        adViewsByPosition.put(position, expressADView);
        Log.d(TAG, position + "addData: " + adViewsByPosition.get(position).getBoundData().getTitle());
        adPositions.put(expressADView, position);


    }

    // 渐变消失loading界面
    private void hideLoading() {
        if (loadingAnimator == null) {
            loadingAnimator = ValueAnimator.ofFloat(1.0f, 0f);
            loadingAnimator.setDuration(800);
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (loadingView != null) {
                        loadingView.setAlpha(value);
                        if (value == 0f) {
                            loadingView.clearAnimation();
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        loadingAnimator.start();
    }

    // 网络状态的监听
    @Override
    public void onStateChange(Object o) {
        // State 3 or 4 hides the no-network view and, if the last recorded state was 5, shows
        // loading and reloads through restoreOrLoad; state 5 is recorded and shows the view.
        // Repeated 3 or 4 events with no 5 between them do nothing more.
        final int newState = (int) o;
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (newState == 3 || newState == 4) {
                    noNetworkView.setVisibility(View.GONE);

                    if (lastState == 5) {
                        loadingView.setVisibility(View.VISIBLE);
                        restoreOrLoad();
                        lastState = newState;
                    }
                } else if (newState == 5) {
                    lastState = newState;
                    noNetworkView.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Every ad view still in adViews is destroyed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消监听
        EventBus2.getInstance().unregister(this);
        if (adViews != null) {
            for (NativeExpressADView adView : adViews) {
                adView.destroy();
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logs; adViews stays null, so bindAds keeps returning early and no ad rows appear.
        Log.i(TAG, adError.getErrorCode() + "onNoAD: " + adError.getErrorMsg());
    }

    /**
     * Stores the ads and marks them loaded, then places them into any articles already shown.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        adViews = list;
        adLoaded = true;
        bindAds();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed: " + nativeExpressADView.toString());
        if (articleAdapter != null) {
            // The closed ad's row comes from adPositions. Example: ads at rows 2 and 12, closing 2
            // moves the other entry to 11. Removing it from adViews stops later bindAds calls from
            // reusing it.
            int position = adPositions.get(nativeExpressADView);
            adPositions.remove(nativeExpressADView);
            // Rows after the removed one move up by one, and so do their ads' indexes.
            for (Map.Entry<NativeExpressADView, Integer> entry : adPositions.entrySet()) {
                if (entry.getValue() > position) {
                    entry.setValue(entry.getValue() - 1);
                }
            }
            adViews.remove(nativeExpressADView);
            articleAdapter.removeItem(position, nativeExpressADView);
        }
        // A closed ad is no longer in adViews, so onDestroy does not reach it.
        nativeExpressADView.destroy();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }
}
