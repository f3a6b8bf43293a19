package com.braderio.m9ikandian.module.film.discovery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.module.film.discovery.fragment.FindFragment;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HotArticleListTest extends DiscoveryTestBase {

    static String articles(int from, int to) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i <= to; i++) {
            list.append(i > from ? "," : "").append("{\"id\":\"a").append(i).append("\",\"headline\":\"热文").append(i)
                    .append("\",\"author\":\"作者").append(i).append("\",\"dummyVisits\":").append(i).append("}");
        }
        return "[" + list + "]";
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_art_title)).getText().toString();
    }

    @Test
    public void articlesListScrollLoadsNextPageOfflineShowsCache() throws Exception {
        File records = write("api/hot/articles.json", "[{\"params\":{\"page\":1},\"body\":" + articles(1, 10) + "},"
                + "{\"params\":{\"page\":2},\"body\":" + articles(11, 12) + "}]");
        FindFragment find = openFindTab();
        final RecyclerView list = find.getView().findViewById(R.id.rv_hot_article);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("热文1", title(list, 0));

        // scrolled to the end: the next page is appended
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("热文12", title(list, 11));

        // offline (and nothing to ask): the first page kept in the file cache shows
        records.delete();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final RecyclerView offline = openFindTab().getView().findViewById(R.id.rv_hot_article);
        waitFor(() -> offline.getAdapter().getItemCount() == 10);
        assertEquals("热文1", title(offline, 0));
        assertEquals(View.VISIBLE, ((View) offline.getParent().getParent()).findViewById(R.id.layout_no_network).getVisibility());
    }
}
