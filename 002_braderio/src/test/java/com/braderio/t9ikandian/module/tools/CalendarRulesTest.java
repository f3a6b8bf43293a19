package com.braderio.t9ikandian.module.tools;

import android.widget.TextView;

import com.braderio.t9ikandian.component.ToolsScreenTest;
import com.braderio.t9ikandian.module.tools.calendar.model.LunarDate;
import com.braderio.t9ikandian.module.tools.calendar.model.SolarDate;
import com.braderio.t9ikandian.module.tools.calendar.util.CalendarHelper;
import com.braderio.t9ikandian.module.tools.component.activity.CalendarWeatherActivity;
import com.braderio.t9ikandian.module.tools.component.fragment.CalendarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The calendar's rules: solar to lunar dates (leap months, year ends), festivals, names, and the week of a date. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest extends ToolsScreenTest {

    static String lunar(int year, int month, int day) {
        LunarDate date = CalendarHelper.toLunar(new SolarDate(year, month, day));
        return date.year + "/" + (date.isLeap ? "闰" : "") + date.month + "/" + date.day;
    }

    @Test
    public void solarToLunar() {
        assertEquals("2000/1/1", lunar(2000, 2, 5));
        assertEquals("2026/1/1", lunar(2026, 2, 17));
        // the last day of a long twelfth month, and of a short one
        assertEquals("2023/12/30", lunar(2024, 2, 9));
        assertEquals("2025/12/29", lunar(2026, 2, 16));
        // a leap month follows the month of its name
        assertEquals("2023/闰2/1", lunar(2023, 3, 22));
        assertEquals("2025/闰6/1", lunar(2025, 7, 25));
        assertEquals("2025/7/1", lunar(2025, 8, 23));
    }

    @Test
    public void festivalsAndNames() {
        assertEquals("除夕", CalendarHelper.lunarFestival(2025, 12, 29));
        assertNull(CalendarHelper.lunarFestival(2023, 12, 29));
        assertEquals("中秋节", CalendarHelper.lunarFestival(2026, 8, 15));
        assertEquals("国庆节", CalendarHelper.solarFestival(10, 1));
        assertEquals("丙午年", CalendarHelper.ganzhiYear(2026));
        assertEquals("甲辰年", CalendarHelper.ganzhiYear(2024));
        assertEquals("腊月", CalendarHelper.lunarMonthText(12));
        assertEquals("初十 十一 二十 廿一 三十", CalendarHelper.lunarDayText(10) + " " + CalendarHelper.lunarDayText(11) + " "
                + CalendarHelper.lunarDayText(20) + " " + CalendarHelper.lunarDayText(21) + " " + CalendarHelper.lunarDayText(30));
    }

    /** The lunar years 2027 and 2030 start on the new moons of 2027-02-06 23:56 and 2030-02-03 00:07 (UTC+8). */
    @Test
    public void springFestivalsOf2027And2030() {
        assertEquals("2026/12/29", lunar(2027, 2, 5));
        assertEquals("除夕", CalendarHelper.lunarFestival(2026, 12, 29));
        assertEquals("2027/1/1", lunar(2027, 2, 6));
        assertEquals("2029/12/30", lunar(2030, 2, 2));
        assertEquals("2030/1/1", lunar(2030, 2, 3));
    }

    /** The day shown by the calendar fragment; its week comes from Zeller's congruence. */
    static String shownWeek(CalendarWeatherActivity activity, CalendarFragment fragment, int y, int m, int d) throws Exception {
        Method showDate = CalendarFragment.class.getDeclaredMethod("showDate", int.class, int.class, int.class);
        showDate.setAccessible(true);
        showDate.invoke(fragment, y, m, d);
        String lunar = ((TextView) activity.findViewById(R.id.tv_nongli_weather_fr)).getText().toString();
        return ((TextView) activity.findViewById(R.id.tv_week_weather_fr)).getText().toString() + " " + lunar.substring(lunar.indexOf('】') + 1);
    }

    @Test
    public void weekOfADate() throws Exception {
        CalendarWeatherActivity activity = Robolectric.buildActivity(CalendarWeatherActivity.class).setup().get();
        CalendarFragment fragment = (CalendarFragment) activity.getSupportFragmentManager().getFragments().get(1);
        // January and February count as months 13 and 14 of the year before
        assertEquals("星期四 冬月十三", shownWeek(activity, fragment, 2026, 1, 1));
        assertEquals("星期六 正月十二", shownWeek(activity, fragment, 2026, 2, 28));
        assertEquals("星期日 正月十三", shownWeek(activity, fragment, 2026, 3, 1));
        assertEquals("星期一 冬月廿五", shownWeek(activity, fragment, 2018, 12, 31));
    }
}
