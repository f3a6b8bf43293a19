package com.braderio.m9ikandian.module.film.discovery;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.module.film.discovery.fragment.FindFragment;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortTidbitsFragment;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortVideoFragment;
import com.braderio.m9ikandian.module.film.discovery.fragment.ShortVideoTableFragment;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ShortVideoTabsTest extends DiscoveryTestBase {

    /** The server's tabs: clips (花絮, id 2) and micro films (微电影, id 1) with two videos, on the TV too. */
    static void recordVideos(DiscoveryTestBase test) throws Exception {
        test.write("api/short/modules.json", "[{\"body\":{\"list\":[{\"id\":2,\"name\":\"花絮\"},{\"id\":1,\"name\":\"微电影\"}]}}]");
        test.write("api/short/videos.json", "[{\"params\":{\"typeId\":1},\"body\":["
                + "{\"id\":\"v1\",\"title\":\"微电影一\",\"videoName\":\"电影一\",\"shortVideoLinks\":\"s1\",\"source\":\"yk\",\"taoTVConfig\":\"1\"},"
                + "{\"id\":\"v2\",\"title\":\"微电影二\",\"videoName\":\"电影二\",\"shortVideoLinks\":\"s2\",\"source\":\"yk\",\"taoTVConfig\":\"1\"}]}]");
        test.write("api/short/play_source.json", "[{\"params\":{\"links\":\"s1\",\"source\":\"yk\"},\"body\":{\"playLinks\":\"" + test.base + "/v/1.mp4\"}},"
                + "{\"params\":{\"links\":\"s2\",\"source\":\"yk\"},\"body\":{\"playLinks\":\"" + test.base + "/v/2.mp4\"}}]");
    }

    static <T extends Fragment> T tab(ShortVideoFragment videos, Class<T> type) {
        for (Fragment f : videos.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static ShortVideoFragment openShortVideos(DiscoveryTestBase test) throws Exception {
        FindFragment find = test.openFindTab();
        withText(find.getView(), "短视频").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ShortVideoFragment videos = (ShortVideoFragment) child(find, 1);
        test.waitFor(() -> videos.getChildFragmentManager().getFragments().size() == 2);
        return videos;
    }

    static View row(Fragment tab, int position) {
        return ((RecyclerView) tab.getView().findViewById(R.id.rv_video_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    static void waitForRows(DiscoveryTestBase test, Fragment tab, int count) throws Exception {
        final RecyclerView list = tab.getView().findViewById(R.id.rv_video_list);
        test.waitFor(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(count - 1) != null);
    }

    @Test
    public void moduleTabsListTheirVideosPlayInlineOneAfterAnother() throws Exception {
        recordVideos(this);
        write("api/short/tidbits.json", "[{\"params\":{\"typeId\":2},\"body\":[{\"id\":\"t1\",\"title\":\"花絮一\","
                + "\"playLinks\":\"" + base + "/play/t1.html\",\"taoTVConfig\":\"0\"}]}]");
        write("play/t1.html", "<div id=\"movie_player\"><video class=\"video-js\"><source src=\"" + base + "/v/t1.mp4\"></video></div>");
        ShortVideoFragment videos = openShortVideos(this);
        // the time on the articles tab is reported when the videos tab is entered
        waitFor(() -> posted().contains("\"pageCode\":\"10010\""));
        assertNotNull(withText(videos.getView(), "花絮"));
        assertNotNull(withText(videos.getView(), "微电影"));

        // the clips tab: its page is read for the clip's address, which plays in the row
        final ShortTidbitsFragment clips = tab(videos, ShortTidbitsFragment.class);
        waitForRows(this, clips, 1);
        assertNotNull(withText(row(clips, 0), "花絮一"));
        row(clips, 0).findViewById(R.id.iv_play_btn).performClick();
        waitFor(() -> withText(row(clips, 0).findViewById(R.id.fl_container), "花絮一") != null);

        // another tab: the play source's address plays in the row, then the next row's
        final ShortVideoTableFragment films = tab(videos, ShortVideoTableFragment.class);
        withText(videos.getView(), "微电影").performClick();
        waitForRows(this, films, 2);
        row(films, 0).findViewById(R.id.iv_play_btn).performClick();
        waitFor(() -> withText(row(films, 0).findViewById(R.id.fl_container), "微电影一") != null);
        row(films, 1).findViewById(R.id.iv_play_btn).performClick();
        waitFor(() -> withText(row(films, 1).findViewById(R.id.fl_container), "微电影二") != null);
        assertEquals(0, ((ViewGroup) row(films, 0).findViewById(R.id.fl_container)).getChildCount());
        assertEquals(View.VISIBLE, row(films, 0).findViewById(R.id.rl_play_info).getVisibility());
    }

    /** The server has no video modules: the page opens without tabs (the navigator read title 0 and the app died). */
    @Test
    public void noModulesOpenThePageWithoutTabs() throws Exception {
        write("api/short/modules.json", "[{\"body\":{\"list\":[]}}]");
        FindFragment find = openFindTab();
        withText(find.getView(), "短视频").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ShortVideoFragment videos = (ShortVideoFragment) child(find, 1);
        final ViewPager pager = videos.getView().findViewById(R.id.vp_find);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(0, pager.getAdapter().getCount());
    }
}
