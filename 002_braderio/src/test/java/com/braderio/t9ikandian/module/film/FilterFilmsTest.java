package com.braderio.t9ikandian.module.film;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.braderio.t9ikandian.MainFilmTabActivity;
import com.braderio.t9ikandian.module.film.activity.FilmFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Films filtered by country, type and era from a tab's filter row, paged down through. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class FilterFilmsTest extends FilmScreenTest {

    private static String page(int from, int count) {
        StringBuilder films = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            films.append(i == from ? "" : ", ").append("{\"id\": \"").append(i).append("\", \"name\": \"片").append(i).append("\"}");
        }
        return "{\"timestamps\": \"{{timestamps}}\", \"list\": [" + films + "]}";
    }

    @Test
    public void filterByCountryTypeAndEraThenPageDown() throws Exception {
        record(API + "film/tab/list.action", "{\"title\": [{\"id\": \"dy\", \"name\": \"电影\"}]}");
        record(API + "film/tab/films.action", "{\"list\": [{\"resourceType\": \"filter\", \"videoType\": \"movie\","
                + " \"tabType\": \"dy\", \"list\": [{\"name\": \"动作\"}, {\"name\": \"喜剧\"}]}]}");
        record(API + "film/filter/types.action", "{\"themeList\": [\"动作\", \"喜剧\"], \"areaList\": [\"大陆\", \"美国\"],"
                + " \"yearData\": [\"2019\", \"2018\"]}");
        String us = "\"area\": \"美国\", \"theme\": \"动作\", \"year\": \"2019,2018\", \"videoType\": \"movie\", \"pageSize\": \"60\"";
        write(API + "film/filter/list.action.json", "["
                + "{\"params\": {" + us + ", \"pageIndex\": \"0\"}, \"body\": " + page(0, 12) + "},"
                + "{\"params\": {" + us + ", \"pageIndex\": \"1\"}, \"body\": " + page(12, 6) + "},"
                + "{\"params\": {" + us + ", \"pageIndex\": \"2\"}, \"body\": " + page(18, 0) + "},"
                + "{\"params\": {\"area\": \"大陆,美国\", \"theme\": \"动作\", \"year\": \"2019,2018\", \"pageIndex\": \"0\"},"
                + " \"body\": " + page(100, 1) + "}]");

        MainFilmTabActivity main = mainScreenAtTab(1);
        waitFor(() -> shownTexts(main.findViewById(R.id.rl)).contains("喜剧"));
        pressKey(main, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        FilmFilterActivity filter = (FilmFilterActivity) startNext();
        RecyclerView films = filter.findViewById(R.id.rv_film_filter_ac);
        // the chosen type is selected; all countries and all years go with it
        waitFor(() -> shownTexts(films).contains("片100"));
        // focus starts on "全部地区"; choosing "美国" asks for its first page
        pressKey(filter, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(filter, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        pressKey(filter, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        waitFor(() -> shownTexts(films).contains("片0"));
        // down through type and era into the results, then page by page
        for (int i = 0; i < 4; i++) {
            pressKey(filter, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        waitFor(() -> films.getAdapter().getItemCount() == 18);
        pressKey(filter, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        pressKey(filter, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(18, films.getAdapter().getItemCount());
    }
}
