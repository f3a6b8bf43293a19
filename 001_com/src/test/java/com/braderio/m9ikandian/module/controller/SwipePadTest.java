package com.braderio.m9ikandian.module.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.module.controller.activity.NewControlActivity;
import com.zsdgan.fjpsghish.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The swipe pad sends the swipe's direction, a tap sends OK; its hint follows what the TV plays. */
public class SwipePadTest extends ControllerTestBase {

    @Test
    public void swipesSendTheirDirection() throws Exception {
        tvSends(46, "{}");
        waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        NewControlActivity remote = opened(main, NewControlActivity.class);
        remote.findViewById(R.id.tv_mode_main_ctrl).performClick();
        idle();
        View pad = remote.findViewById(R.id.iv_ctrl_ctrl_slide_fr);
        TextView hint = remote.findViewById(R.id.tv_info_ctrl_slide_fr);
        assertEquals("上下左右滑动选择，点击确定", hint.getText().toString());

        float[][] swipes = {{200, 300, 210, 100}, {200, 100, 190, 300}, {300, 200, 100, 220}, {100, 200, 300, 180}, {200, 200, 202, 201}};
        for (int key = 0; key < swipes.length; key++) {
            touch(pad, MotionEvent.ACTION_DOWN, swipes[key][0], swipes[key][1]);
            touch(pad, MotionEvent.ACTION_UP, swipes[key][2], swipes[key][3]);
            assertEquals(key, keySent());
        }

        tvSends(16, "{\"playing\":true,\"appId\":\"4\"}");
        waitFor(() -> "上下滑动切换频道，点击查看菜单".equals(hint.getText().toString()));
        tvSends(16, "{\"playing\":true,\"appId\":\"7\"}");
        waitFor(() -> "左右滑动控制快退/快进，点击暂停".equals(hint.getText().toString()));
        tvSends(16, "{\"playing\":false,\"appId\":\"7\"}");
        waitFor(() -> "上下左右滑动选择，点击确定".equals(hint.getText().toString()));
    }
}
