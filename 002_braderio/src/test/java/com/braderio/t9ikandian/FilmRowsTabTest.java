package com.braderio.t9ikandian;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braderio.t9ikandian.module.film.uikit.FilmUiGuanggao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tab of film rows, built by MainTabFragment from the server's rows for that tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class FilmRowsTabTest extends TvScreenTest {

    @Test
    public void filmTabShowsTheRowsTheServerHoldsForIt() throws Exception {
        record(API + "film/tab/list.action", "{\"title\": [{\"id\": \"dy\", \"name\": \"电影\"}], \"shortVideo\": \"0\"}");
        String cover = image("img/c.png", 24, 15);
        write(API + "film/tab/films.action.json", "[{\"params\": {\"tabId\": \"dy\"}, \"body\": {\"list\": ["
                + "{\"resourceType\": \"guanggao\", \"list\": [{\"resourceId\": \"1\", \"relName\": \"长城\", \"img\": \"" + cover + "\"},"
                + " {\"resourceId\": \"2\", \"relName\": \"战狼\", \"img\": \"" + cover + "\"}]},"
                + " {\"resourceType\": \"unknown\", \"list\": []}]}}]");
        final MainFilmTabActivity main = startMainScreen();
        final View tabs = main.findViewById(R.id.i7);
        waitFor(() -> ((android.view.ViewGroup) tabs).getChildCount() == 2);
        pressKey(main, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        idle(400);
        waitFor(() -> main.findViewById(R.id.rl) != null && ((LinearLayout) main.findViewById(R.id.rl)).getChildCount() == 1);
        LinearLayout rows = main.findViewById(R.id.rl);
        assertTrue(rows.getChildAt(0) instanceof FilmUiGuanggao);
        assertEquals("[长城, 战狼]", TvScreenTest.shownTexts(rows).toString());
        // once the row is laid out its covers load
        final ImageView firstCover = rows.getChildAt(0).findViewById(R.id.iv_front_cover_item_film_guanggao);
        waitFor(() -> TvScreenTest.loadedFromServer(firstCover));
    }
}
