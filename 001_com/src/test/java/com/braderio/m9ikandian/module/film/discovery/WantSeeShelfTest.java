package com.braderio.m9ikandian.module.film.discovery;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortVideoTableFragment;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WantSeeShelfTest extends DiscoveryTestBase {

    @Test
    public void videoMarkedWantSeeOpensItsResourceShelf() throws Exception {
        ShortVideoTabsTest.recordVideos(this);
        write("api/short/want_see.json", "[{\"body\":{\"ok\":\"1\"}}]");
        AppPrefs.saveToken(app, "token1");
        final ShortVideoTableFragment films = ShortVideoTabsTest.tab(ShortVideoTabsTest.openShortVideos(this), ShortVideoTableFragment.class);
        ShortVideoTabsTest.waitForRows(this, films, 2);
        TextView wantSee = ShortVideoTabsTest.row(films, 0).findViewById(R.id.tv_want_see);
        assertEquals("想看", wantSee.getText().toString());
        wantSee.performClick();

        waitFor(() -> !films.getChildFragmentManager().getFragments().isEmpty());
        assertTrue(posted().contains("\"id\":\"v1\"") && posted().contains("\"wantsee\":\"0\""));
        final Fragment shelf = films.getChildFragmentManager().getFragments().get(0);
        assertEquals(app.getString(R.string.short_video_resource_shelf_tip),
                ((TextView) shelf.getView().findViewById(R.id.tv_info_com_dialog)).getText().toString());
        waitFor(() -> "已想看".equals(((TextView) ShortVideoTabsTest.row(films, 0).findViewById(R.id.tv_want_see)).getText().toString()));

        // "don't remind me again", then OK: the shelf is not offered again
        ((CheckBox) shelf.getView().findViewById(R.id.cb_no_point_dialog)).setChecked(true);
        shelf.getView().findViewById(R.id.tv_right_com_dialog).performClick();
        waitFor(() -> !shelf.isAdded());
        assertFalse(AppPrefs.shouldShowShelf(app));
    }
}
