package com.braderio.m9ikandian.module.tv;

import android.view.View;

import com.braderio.m9ikandian.module.tv.activity.ParentSetActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Parental control asks the TV's state, sets a watching time (the TV's countdown request) and shows it. */
public class ParentControlTest extends TvTestBase {

    @Test
    public void setAWatchingTime() throws Exception {
        connect();
        ParentSetActivity parent = start(ParentSetActivity.class, null);
        View screen = parent.getWindow().getDecorView();
        assertEquals("{\"operateType\":3,\"time\":0}", phoneSent(83));
        tvSends(83, "{\"msg\":\"parent control\",\"resultCode\":1,\"timeRuning\":2,\"time\":0}");
        waitFor(() -> "未开启家长设置".equals(text(screen, R.id.tv_status_parent_set)));

        parent.findViewById(R.id.tv_time_60_parent_set).performClick();
        assertEquals("{\"operateType\":1,\"time\":3600000}", phoneSent(83));
        tvSends(83, "{\"msg\":\"parent control\",\"resultCode\":1,\"timeRuning\":1,\"time\":3600000}");
        waitFor(() -> "已开启家长设置，剩余约60分钟".equals(text(screen, R.id.tv_status_parent_set)));

        parent.findViewById(R.id.tv_close_parent_set).performClick();
        assertEquals("{\"operateType\":2,\"time\":0}", phoneSent(83));
    }
}
