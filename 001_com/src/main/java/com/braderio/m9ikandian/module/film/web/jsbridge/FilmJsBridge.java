package com.braderio.m9ikandian.module.film.web.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.braderio.m9ikandian.base.web.jsbridge.JsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.module.film.component.activity.ChannelSortActivity;
import com.braderio.m9ikandian.module.film.component.activity.DoubanCommentActivity;
import com.braderio.m9ikandian.module.film.component.activity.DramaUpdateActivity;
import com.braderio.m9ikandian.module.film.component.activity.FilmSeriesActivity;
import com.braderio.m9ikandian.module.film.component.activity.FilterActivity;
import com.braderio.m9ikandian.module.film.component.activity.LookBackActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieSummaryActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieTidbitsActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveAllChannelActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveChannelListActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveHotActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveListActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveLocalChannelActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveRecentlyActivity;
import com.braderio.m9ikandian.module.film.component.activity.ReserveActivity;

/**
 * 影视网页的 JS bridge：页面调用交给页面（callNative），影视页面由网页脚本以 jsBridge.openXxx(地址) 打开
 */
public class FilmJsBridge extends JsBridge {

    public FilmJsBridge(Context context, JsBridgeCallback callback) {
        super(context, callback);
    }

    @JavascriptInterface
    public void openLiveList(String url) {
        open(new Intent(context, PlayLiveListActivity.class), url);
    }

    @JavascriptInterface
    public void openLiveAllChannel(String url) {
        open(new Intent(context, PlayLiveAllChannelActivity.class), url);
    }

    @JavascriptInterface
    public void openLiveChannelList(String url) {
        open(new Intent(context, PlayLiveChannelListActivity.class), url);
    }

    @JavascriptInterface
    public void openLiveHot(String url) {
        open(new Intent(context, PlayLiveHotActivity.class), url);
    }

    @JavascriptInterface
    public void openLiveLocalChannel(String url) {
        open(new Intent(context, PlayLiveLocalChannelActivity.class), url);
    }

    @JavascriptInterface
    public void openLiveRecently(String url) {
        open(new Intent(context, PlayLiveRecentlyActivity.class), url);
    }

    @JavascriptInterface
    public void openChannelSort(String url) {
        open(new Intent(context, ChannelSortActivity.class), url);
    }

    @JavascriptInterface
    public void openFilmSeries(String url, String title) {
        open(new Intent(context, FilmSeriesActivity.class).putExtra("extra_title", title), url);
    }

    @JavascriptInterface
    public void openDramaUpdate(String url) {
        open(new Intent(context, DramaUpdateActivity.class), url);
    }

    @JavascriptInterface
    public void openLookBack(String url) {
        open(new Intent(context, LookBackActivity.class), url);
    }

    @JavascriptInterface
    public void openMovieSummary(String url) {
        open(new Intent(context, MovieSummaryActivity.class), url);
    }

    @JavascriptInterface
    public void openDoubanComment(String url) {
        open(new Intent(context, DoubanCommentActivity.class), url);
    }

    @JavascriptInterface
    public void openReserve() {
        open(new Intent(context, ReserveActivity.class), null);
    }

    @JavascriptInterface
    public void openFilter(String url) {
        open(new Intent(context, FilterActivity.class), url);
    }

    /**
     * 影片花絮：videoId 选花絮列表，id 选先播的一条
     */
    @JavascriptInterface
    public void openTidbits(String videoId, String id) {
        open(new Intent(context, MovieTidbitsActivity.class).putExtra("videoId", videoId).putExtra("id", id), null);
    }

    private void open(Intent intent, String url) {
        if (url != null) {
            intent.putExtra("extra_navigate_url", url);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
