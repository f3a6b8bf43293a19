package com.braderio.m9ikandian.module.controller;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.braderio.m9ikandian.module.controller.dialog.AppListControlPop;
import com.braderio.m9ikandian.module.controller.fragment.MainCtrlFragment;
import com.zsdgan.fjpsghish.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The remote's app grid shows the TV's apps (its /applist/), 8 a page; a tap opens the app on the TV and adds it to the recent apps. */
public class TvAppGridTest extends ControllerTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer tvHttp;

    @Override
    int tvHttpPort() throws Exception {
        StringBuilder apps = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            apps.append(i > 0 ? "," : "").append("{\"appName\":\"应用").append(i).append("\",\"packageName\":\"com.example.app")
                    .append(i).append("\",\"appIcon\":\"http://127.0.0.1/icon/").append(i).append(".png\",\"versionCode\":1}");
        }
        File applist = new File(folder.getRoot(), "applist");
        applist.mkdirs();
        Files.write(new File(applist, ".json").toPath(), ("[{\"body\":{\"data\":[" + apps + "]}}]").getBytes(StandardCharsets.UTF_8));
        tvHttp = ContentServer.start(0, folder.getRoot());
        return tvHttp.port();
    }

    @After
    public void stopTvHttp() {
        tvHttp.stop();
    }

    @Test
    public void gridShowsTheTvAppsAndATapOpensOne() throws Exception {
        ARouter.getInstance().build("/module_control/control").navigation();
        idle();
        NewControlActivity remote = opened(main, NewControlActivity.class);
        remote.findViewById(R.id.tv_apps_main_ctrl).performClick();
        idle();
        MainCtrlFragment host = (MainCtrlFragment) remote.getSupportFragmentManager().getFragments().get(0);
        AppListControlPop pop = (AppListControlPop) host.getChildFragmentManager().findFragmentByTag("");
        ViewPager pages = pop.getView().findViewById(R.id.vp_app_list_control_pop);
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1, false);
        idle();

        RecyclerView first = page(pop, 0);
        RecyclerView second = page(pop, 1);
        assertEquals(8, first.getAdapter().getItemCount());
        assertEquals(2, second.getAdapter().getItemCount());
        assertEquals("应用0", name(first, 0));
        assertEquals("应用7", name(first, 7));
        assertEquals("应用9", name(second, 1));

        second.findViewHolderForAdapterPosition(1).itemView.performClick();
        Object[] open = phoneSent();
        assertEquals(26, open[0]);
        assertEquals("com.example.app9", new JSONObject((String) open[1]).getString("packageName"));
        assertEquals("应用9", new JSONObject((String) open[1]).getString("appName"));
        assertEquals("正在电视上打开应用9", ShadowToast.getTextOfLatestToast());
        assertEquals("com.example.app9", DatabaseHelper.getInstance(AppContext.mContext).getRecentUsedList().get(0).getPackagename());
        idle();
        assertFalse(pop.isAdded());
    }

    private static RecyclerView page(AppListControlPop pop, int position) {
        for (Fragment page : pop.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("extar_position") == position) {
                RecyclerView list = page.getView().findViewById(R.id.rv_app_list_control_pop);
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 720, list.getMeasuredHeight());
                return list;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_app_name_app_list_item)).getText().toString();
    }
}
