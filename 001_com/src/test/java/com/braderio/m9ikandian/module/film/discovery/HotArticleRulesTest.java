package com.braderio.m9ikandian.module.film.discovery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.net.cache.ArticleCache;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paging and the offline cache of the articles list.
 */
public class HotArticleRulesTest extends DiscoveryTestBase {

    @Test
    public void emptyLaterPageKeepsTheListAndRefreshStartsOverAndRecaches() throws Exception {
        write("api/hot/articles.json", "[{\"params\":{\"action\":\"1\"},\"body\":" + HotArticleListTest.articles(21, 22) + "},"
                + "{\"params\":{\"page\":1},\"body\":" + HotArticleListTest.articles(1, 10) + "},{\"params\":{\"page\":2},\"body\":[]}]");
        final RecyclerView list = openFindTab().getView().findViewById(R.id.rv_hot_article);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, list.getAdapter().getItemCount());

        // pulled down: page 1 again replaces the list and the cache, and the refresh is reported
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View spring = (View) list.getParent();
        long time = SystemClock.uptimeMillis();
        spring.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, 100, 100 + 60 * i, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, 100, 700, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("热文21", HotArticleListTest.title(list, 0));
        assertEquals("热文21", ArticleCache.getInstance(app).readArticles().get(0).getHeadline());
        waitFor(() -> posted().contains("\"pageCode\":\"64\""));
    }

    @Test
    public void offlineWithoutCacheAsksTheServer() throws Exception {
        write("api/hot/articles.json", "[{\"body\":" + HotArticleListTest.articles(1, 3) + "}]");
        AppPrefs.setArticleOpenDay(app, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final RecyclerView list = openFindTab().getView().findViewById(R.id.rv_hot_article);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
