package com.braderio.m9ikandian.uikit.springview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpringViewRefreshTest {

    private final StringBuilder calls = new StringBuilder();

    @Test
    public void pullPastHeaderRefreshesUntilFinishedAndPullUpLoadsMore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View content = new View(activity);
        content.setClickable(true);
        SpringView springView = new SpringView(activity, content);
        springView.setHeader(new SpringHeaderView(activity));
        springView.setFooter(new DefaultFooter(activity));
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.append("refresh ");
            }

            @Override
            public void onLoadMore() {
                calls.append("load ");
            }
        });
        activity.setContentView(springView);
        shadowOf(Looper.getMainLooper()).idle();
        int limit = springView.getChildAt(1).getHeight();

        // Short of the header's height: springs back without refreshing.
        drag(springView, limit);
        assertEquals(0, springView.getScrollY());
        // Past it: refreshes, and the header stays open until finishRefresh.
        drag(springView, 3 * limit);
        assertEquals("refresh ", calls.toString());
        assertEquals(-limit, springView.getScrollY());
        drag(springView, 3 * limit);
        assertEquals("refresh ", calls.toString());
        springView.finishRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, springView.getScrollY());

        drag(springView, -3 * limit);
        assertEquals("refresh load ", calls.toString());
    }

    /** Drags the finger by dy px in steps, lets go and lets the spring settle. */
    private static void drag(View view, int dy) {
        long time = SystemClock.uptimeMillis();
        float y = 500;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, 100, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
