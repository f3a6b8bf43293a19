package com.braderio.t9ikandian.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.ColorDetectActivity;
import com.braderio.t9ikandian.component.activity.GhostInspectionActivity;
import com.braderio.t9ikandian.component.activity.GrayDetectActivity;
import com.braderio.t9ikandian.component.activity.LightDetectSelectActivity;
import com.braderio.t9ikandian.component.activity.LightRealDetectActivity;
import com.braderio.t9ikandian.component.activity.ScreenDetectActivity;
import com.braderio.t9ikandian.component.activity.ScreenTestDefectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screen tests: each shows and steps through its colours on OK, and its result comes back to the overview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ScreenTestsTest extends ToolsScreenTest {

    static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void ok(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    /** Steps a DetectImplActivity through its colours; the background's colour at each step. */
    static List<Integer> stepThrough(Activity detect) {
        List<Integer> colors = new ArrayList<>();
        View background = detect.findViewById(R.id.fl_bg_detect_impl);
        while (detect.findViewById(R.id.ll_result_detect_impl).getVisibility() != View.VISIBLE) {
            colors.add(color(background));
            ok(detect);
        }
        return colors;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachScreenTestStepsThroughItsColoursAndScores() throws Exception {
        ActivityController<ScreenDetectActivity> controller = Robolectric.buildActivity(ScreenDetectActivity.class).setup();
        final ScreenDetectActivity overview = controller.get();
        waitFor(() -> "未检测".equals(text(overview, R.id.jp)));

        // defect: red, blue, green, white, black, then "no defect"
        overview.findViewById(R.id.ju).performClick();
        Activity defect = startNext();
        assertEquals(ScreenTestDefectActivity.class, defect.getClass());
        defect.findViewById(R.id.d4).performClick();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            colors.add(color(defect.findViewById(R.id.ct)));
            ok(defect);
        }
        assertEquals(Arrays.asList(Color.RED, Color.BLUE, Color.GREEN, Color.WHITE, Color.BLACK), colors);
        assertEquals(View.VISIBLE, defect.findViewById(R.id.d5).getVisibility());
        defect.findViewById(R.id.d7).performClick();
        assertEquals("无坏点", text(defect, R.id.db));
        defect.findViewById(R.id.dd).performClick();
        assertTrue(defect.isFinishing());

        // colours: six in turn, shown right
        overview.findViewById(R.id.jv).performClick();
        Activity colorTest = startNext();
        assertEquals(ColorDetectActivity.class, colorTest.getClass());
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW), stepThrough(colorTest));
        colorTest.findViewById(R.id.tv_normal_detect_impl).performClick();

        // grey levels: black to white, not told apart
        overview.findViewById(R.id.jw).performClick();
        Activity gray = startNext();
        assertEquals(GrayDetectActivity.class, gray.getClass());
        List<Integer> grays = stepThrough(gray);
        assertEquals(5, grays.size());
        assertEquals(Color.BLACK, (int) grays.get(0));
        assertEquals(Color.WHITE, (int) grays.get(4));
        gray.findViewById(R.id.tv_abnormal_detect_impl).performClick();

        // light: the dark levels from the light test's menu
        overview.findViewById(R.id.jx).performClick();
        Activity light = startNext();
        assertEquals(LightRealDetectActivity.class, light.getClass());
        light.findViewById(R.id.k6).performClick();
        Activity dark = startNext();
        assertEquals(LightDetectSelectActivity.class, dark.getClass());
        assertEquals(Color.BLACK, (int) stepThrough(dark).get(0));
        dark.findViewById(R.id.tv_normal_detect_impl).performClick();

        // ghosting: the cars drive, level 7 shows no ghost
        overview.findViewById(R.id.jy).performClick();
        Activity ghost = startNext();
        assertEquals(GhostInspectionActivity.class, ghost.getClass());
        ghost.findViewById(R.id.d4).performClick();
        assertEquals(View.VISIBLE, ghost.findViewById(R.id.fy).getVisibility());
        assertTrue(ghost.findViewById(R.id.gq).getAnimation() != null);
        ghost.findViewById(R.id.go).performClick();
        assertEquals("七级车子", text(ghost, R.id.gs));

        // back on the overview: each result and the total
        controller.pause().resume();
        waitFor(() -> "80".equals(text(overview, R.id.jo)));
        assertEquals("良好", text(overview, R.id.jp));
        assertEquals("20分", text(overview, R.id.jr));
        assertEquals("未通过", text(overview, R.id.js));
        assertEquals("良好", text(overview, R.id.jt));
        assertEquals("20分", text(overview, R.id.jq));
    }
}
