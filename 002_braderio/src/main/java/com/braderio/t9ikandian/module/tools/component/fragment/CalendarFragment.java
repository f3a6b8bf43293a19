/*
 * Hosts a vertical calendar, keeps the month and year labels in step with it and builds a DateInfo
 * for the host activity. That activity must be a CalendarWeatherActivity, since both paths cast
 * getActivity() to it. bindViews must run before setupCalendar, which turns off lunar text,
 * registers the range listener and then shows today. Today's DateInfo is filled here with
 * festival, zodiac, weekday, ganzhi year and lunar text. A date picked later arrives already built
 * and only gets its weekday name, zodiac and ganzhi year added before it is forwarded.
 */
package com.braderio.t9ikandian.module.tools.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.module.tools.calendar.MNCalendarVertical;
import com.braderio.t9ikandian.module.tools.calendar.constants.CalendarFormats;
import com.braderio.t9ikandian.module.tools.calendar.listener.CalendarRangeChooseListener;
import com.braderio.t9ikandian.module.tools.calendar.model.CalendarConfig;
import com.braderio.t9ikandian.module.tools.calendar.model.LunarDate;
import com.braderio.t9ikandian.module.tools.calendar.model.SolarDate;
import com.braderio.t9ikandian.module.tools.calendar.util.CalendarHelper;
import com.braderio.t9ikandian.module.tools.component.activity.CalendarWeatherActivity;
import com.braderio.t9ikandian.module.tools.entity.DateInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import com.braderio.t9ikandian.module.tools.R;

public class CalendarFragment extends Fragment {
    private View rootView;

    private TextView monthText;
    private TextView yearText;
    private MNCalendarVertical calendarView;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        bindViews();
        setupCalendar();
        return rootView;
    }

    protected void setupCalendar() {
        CalendarConfig config = new CalendarConfig.Builder()
                .setShowLunar(false)

                .build();
        calendarView.setConfig(config);
        calendarView.setOnCalendarRangeChooseListener(new CalendarRangeChooseListener() {
            @Override
            public void onRangeChoose(DateInfo dateInfo) {
                // Ignores callbacks that carry no date, or that come after the fragment has left
                // its activity, when there is nothing to forward to.
                if (dateInfo == null || !isAdded()) {
                    return;
                }
                // A month or year of 0 counts as missing and leaves that label unchanged.
                if (monthText != null && dateInfo.getMonth() != 0) {
                    monthText.setText(dateInfo.getMonth() + "月");
                }
                if (yearText != null && dateInfo.getYear() != 0) {
                    yearText.setText(dateInfo.getYear() + "");
                }

                // The weekday value from the picked date goes through weekName, and the result
                // overwrites it in place.
                String week = CalendarHelper.weekName(dateInfo.getWeek());
                dateInfo.setWeek(week);
                // Only 2017, 2018 and 2019 get a zodiac label; any other year keeps whatever the
                // DateInfo already had.
                if (dateInfo.getYear() == 2018) {
                    dateInfo.setChineseZodiac("狗年");
                }else if (dateInfo.getYear() == 2017) {
                    dateInfo.setChineseZodiac("鸡年");
                }else if (dateInfo.getYear() == 2019) {
                    dateInfo.setChineseZodiac("猪年");
                }

                dateInfo.setArg1(CalendarHelper.ganzhiYear(dateInfo.getYear()));

                ((CalendarWeatherActivity)getActivity()).showDateInfo(dateInfo);
            }
        });
        // Splits today's date as formatted by CalendarFormats.dateFormat, so that format must give
        // year, month and day separated by hyphens, in that order.
        String[] ymd = CalendarFormats.dateFormat.format(new Date()).split("-");
        int year = Integer.parseInt(ymd[0]);
        int month = Integer.parseInt(ymd[1]);
        int day = Integer.parseInt(ymd[2]);
        monthText.setText(month + "月");
        yearText.setText(year + "");

        showDate(year, month, day);
    }

    private void showDate(int year, int month, int day) {
        DateInfo dateInfo = new DateInfo();
        dateInfo.setYear(year);
        dateInfo.setMonth(month);
        dateInfo.setDay(day);

        // The lunar date feeds both the lunar festival lookup and the lunar month and day text
        // further down.
        LunarDate lunarDate = CalendarHelper.toLunar(new SolarDate(year, month, day));
        String festival = CalendarHelper.lunarFestival(lunarDate.year, lunarDate.month, lunarDate.day);
        if (!TextUtils.isEmpty(festival)) {
            dateInfo.setFestival(festival);
        }
        // This is checked after the lunar festival, so on a day with both, the solar festival is
        // the one kept.
        festival = CalendarHelper.solarFestival(month, day);
        if (!TextUtils.isEmpty(festival)) {
            dateInfo.setFestival(festival);
        }

        if (dateInfo.getYear() == 2018) {
            dateInfo.setChineseZodiac("狗年");
        }else if (dateInfo.getYear() == 2017) {
            dateInfo.setChineseZodiac("鸡年");
        }else if (dateInfo.getYear() == 2019) {
            dateInfo.setChineseZodiac("猪年");
        }
        dateInfo.setArg1("");

        // Zeller's congruence: January and February count as months 13 and 14 of the previous year
        int weekYear = year;
        if (month == 1 || month == 2) {
            month += 12;
            weekYear--;
        }
        // For 15 March 2018: y = 18, c = 4 and (3 + 1) * 26 / 10 = 10, so the sum is 18 + 4 - 35 +
        // 10 + 14 = 11 and w = 4. For 1 January 2018 the month becomes 13 of 2017, giving y = 17,
        // c = 4, a month term of 36, a sum of 22 and w = 1.
        int c = (weekYear - 2000) / 4;
        int y = weekYear - 2000;
        int d = day;
        int m = month;
        // century 20 contributes 20 / 4 - 2 * 20 = 5 - 40; the sum may be negative, so normalise to 0..6
        int w = ((y + c + 5 - 40 + (m + 1) * 26 / 10 + d - 1) % 7 + 7) % 7;
        // weekName takes the index as a string, hence w + "".
        dateInfo.setWeek(CalendarHelper.weekName(w + ""));

        dateInfo.setArg1(CalendarHelper.ganzhiYear(year));

        String lunarDayStr = CalendarHelper.lunarDayText(lunarDate.day);
        dateInfo.setLunarCalendar(CalendarHelper.lunarMonthText(lunarDate.month) + lunarDayStr);
        ((CalendarWeatherActivity)getActivity()).showDateInfo(dateInfo);
    }

    protected void bindViews() {
        calendarView = (MNCalendarVertical) rootView.findViewById(R.id.mnCalendarVertical);
        monthText = (TextView) rootView.findViewById(R.id.tv_month);
        yearText = (TextView) rootView.findViewById(R.id.tv_year);
    }

}
