package com.braderio.m9ikandian.module.film;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.component.activity.HomeTabMgrActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TabManagerTest extends FilmTestBase {

    @Test
    public void reorderedTabsStayAfterARestart() throws Exception {
        ActivityController<MainActivity> main = startMain();
        filmTab(main.get()).getView().findViewById(R.id.iv_tab_mgr_film_bar).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        HomeTabMgrActivity manager = start(HomeTabMgrActivity.class, request.intent);
        RecyclerView shown = manager.findViewById(R.id.rv_show_home_tab_ac);
        shown.measure(0, 0);
        shown.layout(0, 0, 1080, 1920);
        // the last tab dragged onto the third place
        manager.new TabTouchCallback().onMove(shown, shown.findViewHolderForAdapterPosition(3), shown.findViewHolderForAdapterPosition(2));
        manager.finish();
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        String[] arranged = {"推荐", "电影", "综艺", "电视剧"};
        assertEquals(Arrays.asList(arranged), FilmTabTest.texts(filmTab(main.get()).getView().findViewById(R.id.magic_indicator), new ArrayList<String>()));

        main.pause().stop().destroy();
        assertEquals(Arrays.asList(arranged), FilmTabTest.texts(filmTab(startMain().get()).getView().findViewById(R.id.magic_indicator), new ArrayList<String>()));
    }
}
