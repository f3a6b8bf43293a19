package com.braderio.m9ikandian.module.film;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.component.fragment.FilmHomePageFragment;
import com.braderio.m9ikandian.module.film.component.fragment.HomeTabFragment;
import com.braderio.m9ikandian.module.tv.fragment.MyTvFragment;
import com.braderio.m9ikandian.uikit.WebViewPage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FilmTabTest extends FilmTestBase {

    @Test
    public void filmTabShowsTheServersTabsAndEachTabLoadsItsPage() throws Exception {
        MainActivity main = startMain().get();
        FilmHomePageFragment film = filmTab(main);
        assertEquals(Arrays.asList(TABS), texts(film.getView().findViewById(R.id.magic_indicator), new ArrayList<String>()));
        WebViewPage pager = film.getView().findViewById(R.id.vp_re_home_fragment);
        for (int i = 0; i < TABS.length; i++) {
            pager.setCurrentItem(i, false);
            Fragment tab = tabFragment(film, pager, i);
            assertTrue(tab instanceof HomeTabFragment);
            String url = loadedUrl(tab.getView(), base + "/h5/tab" + i + ".html?id=t" + i);
            assertTrue(url, url.contains("channelType="));
        }

        // back on "影视" after the TV tab: the film tab's new view shows the tabs again
        ViewGroup bottom = main.findViewById(R.id.ll_tabs_main);
        bottom.getChildAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_content_main) instanceof MyTvFragment);
        bottom.getChildAt(0).performClick();
        waitFor(() -> film.getView() != null
                && Arrays.asList(TABS).equals(texts(film.getView().findViewById(R.id.magic_indicator), new ArrayList<String>())));
    }

    static Fragment tabFragment(FilmHomePageFragment film, ViewPager pager, int position) throws Exception {
        final Fragment[] tab = new Fragment[1];
        final String tag = "android:switcher:" + pager.getId() + ":" + position;
        final FilmHomePageFragment f = film;
        waitFor(() -> (tab[0] = f.getChildFragmentManager().findFragmentByTag(tag)) != null && tab[0].getView() != null);
        return tab[0];
    }

    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
