package com.braderio.m9ikandian.module.film;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.HomeTabInfo;
import com.braderio.m9ikandian.base.entity.TabModel;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.component.activity.HomeTabMgrActivity;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.module.film.component.fragment.FilmHomePageFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FilmRulesTest extends FilmTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void tabManagerKeepsTheFirstTwoTabsAndMovesTabsBetweenTheLists() throws Exception {
        TabModel tabs = JsonUtils.fromJson("{\"list\":[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"},{\"name\":\"d\"}],"
                + "\"listHide\":[{\"name\":\"e\"}]}", TabModel.class);
        HomeTabMgrActivity manager = start(HomeTabMgrActivity.class, new Intent(app, HomeTabMgrActivity.class)
                .putExtra(HomeTabMgrActivity.EXTRA_TAB_SHOW, new ArrayList<>(tabs.getList()))
                .putExtra(HomeTabMgrActivity.EXTRA_TAB_HIDE, new ArrayList<>(tabs.getListHide())));
        RecyclerView shown = manager.findViewById(R.id.rv_show_home_tab_ac);
        RecyclerView hidden = manager.findViewById(R.id.rv_hint_home_tab_ac);
        shown.findViewHolderForAdapterPosition(0).itemView.performClick();
        manager.new TabTouchCallback().onMove(shown, shown.findViewHolderForAdapterPosition(3), shown.findViewHolderForAdapterPosition(1));
        shown.findViewHolderForAdapterPosition(2).itemView.performClick();
        hidden.findViewHolderForAdapterPosition(0).itemView.performClick();
        manager.finish();
        Intent result = shadowOf(manager).getResultIntent();
        assertEquals(HomeTabMgrActivity.RESULT_CODE, shadowOf(manager).getResultCode());
        assertEquals("[a, b, d, e]", names((List<HomeTabInfo>) result.getSerializableExtra(HomeTabMgrActivity.EXTRA_TAB_SHOW)));
        assertEquals("[c]", names((List<HomeTabInfo>) result.getSerializableExtra(HomeTabMgrActivity.EXTRA_TAB_HIDE)));
    }

    @Test
    public void searchNeedsAQueryAndVoiceTheRecordPermission() throws Exception {
        MainActivity main = startMain().get();
        FilmHomePageFragment film = filmTab(main);
        ((EditText) film.getView().findViewById(R.id.et_search_film_bar)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(main).getNextStartedActivity());
        film.getView().findViewById(R.id.iv_voice_film_bar).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        film.onRequestPermissionsResult(1111, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中打开录音权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void theLastFilmPlayedOpensFromThePlayingBarUntilItIsClosed() throws Exception {
        MainActivity main = startMain().get();
        FilmHomePageFragment film = filmTab(main);
        Fragment page = FilmTabTest.tabFragment(film, film.getView().findViewById(R.id.vp_re_home_fragment), 0);
        String url = base + "/h5/detail.html?id=9&fastPlay=1";
        FilmPagesTest.bridge(page.getView()).callNative("recordTips",
                URLEncoder.encode("{\"name\":\"哪吒\",\"url\":\"" + url + "\"}", "utf-8"));
        waitFor(() -> film.getView().findViewById("ADVP".hashCode()) != null);
        Fragment playing = FilmTabTest.tabFragment(film, film.getView().findViewById("ADVP".hashCode()), 1);
        assertEquals("继续观看", ((TextView) playing.getView().findViewById(R.id.tv_state_playing_fr)).getText().toString());
        assertEquals("哪吒", ((TextView) playing.getView().findViewById(R.id.tv_play)).getText().toString());

        playing.getView().performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(base + "/h5/detail.html?id=9", detail.getStringExtra("extra_navigate_url"));

        playing.getView().findViewById(R.id.iv_mini_cancle).performClick();
        assertEquals(View.GONE, film.getView().findViewById("ADVP".hashCode()).getVisibility());
        playing.getView().performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static String names(List<HomeTabInfo> tabs) {
        List<String> names = new ArrayList<>();
        for (HomeTabInfo tab : tabs) names.add(tab.getName());
        return names.toString();
    }
}
