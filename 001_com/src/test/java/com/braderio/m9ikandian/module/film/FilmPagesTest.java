package com.braderio.m9ikandian.module.film;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braderio.m9ikandian.module.film.component.activity.ChannelSortActivity;
import com.braderio.m9ikandian.module.film.component.activity.DoubanCommentActivity;
import com.braderio.m9ikandian.module.film.component.activity.DramaUpdateActivity;
import com.braderio.m9ikandian.module.film.component.activity.FilmSeriesActivity;
import com.braderio.m9ikandian.module.film.component.activity.FilterActivity;
import com.braderio.m9ikandian.module.film.component.activity.LookBackActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieSummaryActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveAllChannelActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveChannelListActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveHotActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveListActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveLocalChannelActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveRecentlyActivity;
import com.braderio.m9ikandian.module.film.component.activity.ReserveActivity;
import com.braderio.m9ikandian.module.film.component.activity.SearchActivity;
import com.braderio.m9ikandian.module.film.component.fragment.FilmHomePageFragment;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each film screen opened from the home tab page's script (its bridge call) loads its page.
 */
public class FilmPagesTest extends FilmTestBase {

    @Test
    public void liveLists() throws Exception {
        FilmJsBridge page = homePageBridge();
        page.openLiveList(base + "/h5/live.html?name=%25E4%25BD%2593%25E8%2582%25B2");
        assertEquals("体育", opens(PlayLiveListActivity.class, "/h5/live.html").getTitle());
        page.openLiveAllChannel(base + "/h5/live_all.html");
        opens(PlayLiveAllChannelActivity.class, "/h5/live_all.html");
        page.openLiveChannelList(base + "/h5/live_channels.html?name=CCTV");
        assertEquals("CCTV频道", opens(PlayLiveChannelListActivity.class, "/h5/live_channels.html").getTitle());
        page.openLiveHot(base + "/h5/live_hot.html");
        opens(PlayLiveHotActivity.class, "/h5/live_hot.html");
        page.openLiveLocalChannel(base + "/h5/live_local.html");
        opens(PlayLiveLocalChannelActivity.class, "/h5/live_local.html");
        page.openLiveRecently(base + "/h5/live_recent.html");
        opens(PlayLiveRecentlyActivity.class, "/h5/live_recent.html");
    }

    @Test
    public void liveListNameEncodedOnceWithAPercentSign() throws Exception {
        // "100%" encoded once: the first decode gives "100%", which a second decode cannot read
        homePageBridge().openLiveList(base + "/h5/live.html?name=100%25");
        assertEquals("100%", opens(PlayLiveListActivity.class, "/h5/live.html").getTitle());
    }

    @Test
    public void channelsSeriesAndUpdates() throws Exception {
        FilmJsBridge page = homePageBridge();
        page.openChannelSort(base + "/h5/sort.html");
        opens(ChannelSortActivity.class, "/h5/sort.html");
        page.openFilmSeries(base + "/h5/series.html?name=007", null);
        assertEquals("007", opens(FilmSeriesActivity.class, "/h5/series.html").getTitle());
        page.openDramaUpdate(base + "/h5/update.html");
        opens(DramaUpdateActivity.class, "/h5/update.html");
    }

    @Test
    public void lookBackSummaryAndComments() throws Exception {
        FilmJsBridge page = homePageBridge();
        page.openLookBack(base + "/h5/lookback.html");
        opens(LookBackActivity.class, "/h5/lookback.html");
        page.openMovieSummary(base + "/h5/summary.html?id=1");
        opens(MovieSummaryActivity.class, "/h5/summary.html?id=1");
        page.openDoubanComment(base + "/h5/comment.html");
        opens(DoubanCommentActivity.class, "/h5/comment.html");
    }

    @Test
    public void reservations() throws Exception {
        homePageBridge().openReserve();
        opens(ReserveActivity.class, "/h5/reserve.html");
    }

    @Test
    public void filterAndItsSearch() throws Exception {
        homePageBridge().openFilter(base + "/h5/filter.html?columnName=%25E5%258A%25A8%25E4%25BD%259C&x=1");
        FilterActivity filter = opens(FilterActivity.class, "/h5/filter.html");
        assertEquals("动作", filter.getTitle());
        bridge(filter.getWindow().getDecorView()).callNative("toSearchPage", "");
        opens(SearchActivity.class, "/h5/search.html");
    }

    @Test
    public void filterWithoutAddressOpensTheFilterPage() throws Exception {
        // the page script opens the filter without an address: no URL extra and (no caller sets one) no tab extra
        homePageBridge().openFilter(null);
        FilterActivity filter = opens(FilterActivity.class, "/h5/filter.html?videoType=&selectType=");
        assertEquals("筛选", filter.getTitle());
    }

    private FilmJsBridge homePageBridge() throws Exception {
        return homePageBridge(this);
    }

    /**
     * The bridge of the film tab's first page, as its script reaches it.
     */
    static FilmJsBridge homePageBridge(FilmTestBase test) throws Exception {
        FilmHomePageFragment film = filmTab(test.startMain().get());
        return bridge(FilmTabTest.tabFragment(film, film.getView().findViewById(R.id.vp_re_home_fragment), 0).getView());
    }

    static FilmJsBridge bridge(View page) {
        return (FilmJsBridge) shadowOf(webView(page)).getJavascriptInterface("jsBridge");
    }

    private <T extends Activity> T opens(Class<T> type, String page) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = start(type, intent);
        loadedUrl(activity.getWindow().getDecorView(), base + page);
        return activity;
    }
}
