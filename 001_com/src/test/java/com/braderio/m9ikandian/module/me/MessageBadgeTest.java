package com.braderio.m9ikandian.module.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppPrefs;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MessageBadgeTest extends MeTestBase {

    @Test
    public void badgeShowsTheUnreadCount() throws Exception {
        record("api/push/msgSum", "{\"sum\": 5}");
        AppPrefs.saveToken(app, "tk-7");
        openMeTab();
        ViewGroup tabs = main.findViewById(R.id.ll_tabs_main);
        final TextView badge = tabs.getChildAt(3).findViewById(R.id.tv_badge_main_tab);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("5", badge.getText().toString());
    }
}
