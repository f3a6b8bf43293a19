package com.braderio.t9ikandian.module.tools.calendar.util;

import android.content.Context;

import com.braderio.t9ikandian.core.manager.city.CityManager;
import com.braderio.t9ikandian.module.tools.calendar.model.LunarDate;
import com.braderio.t9ikandian.module.tools.calendar.model.SolarDate;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 农历与节日: solar to lunar dates for the lunar years 2000-2099, their names, the festivals and the week's
 * day names; and the city the calendar shows the weather of.
 */
public class CalendarHelper {
    /**
     * One entry a lunar year from 2000: bits 15..4 tell months 1..12 long (30 days) or short (29), bits 3..0
     * the leap month (0 for none) and bit 16 a long leap month.
     */
    private static final int[] LUNAR_INFO = {
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252};
    /**
     * 农历2000年正月初一 is 2000-02-05.
     */
    private static final long BASE_DAY = solarDay(2000, 2, 5);
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Days from 1970-01-01 to the solar date.
     */
    private static long solarDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis() / (24 * 60 * 60 * 1000L);
    }

    private static int leapMonth(int year) {
        return LUNAR_INFO[year - 2000] & 0xf;
    }

    private static int leapMonthDays(int year) {
        return leapMonth(year) == 0 ? 0 : ((LUNAR_INFO[year - 2000] & 0x10000) != 0 ? 30 : 29);
    }

    /**
     * Days of the lunar month (1-12, not the leap month).
     */
    public static int lunarMonthDays(int year, int month) {
        return (LUNAR_INFO[year - 2000] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int lunarYearDays(int year) {
        int days = leapMonthDays(year);
        for (int month = 1; month <= 12; month++) {
            days += lunarMonthDays(year, month);
        }
        return days;
    }

    /**
     * 公历转农历, for dates from 2000-02-05 to the end of lunar 2099.
     */
    public static LunarDate toLunar(SolarDate solar) {
        int offset = (int) (solarDay(solar.year, solar.month, solar.day) - BASE_DAY);
        LunarDate lunar = new LunarDate();
        lunar.year = 2000;
        while (offset >= lunarYearDays(lunar.year)) {
            offset -= lunarYearDays(lunar.year);
            lunar.year++;
        }
        int leap = leapMonth(lunar.year);
        lunar.month = 1;
        while (true) {
            int days = lunar.isLeap ? leapMonthDays(lunar.year) : lunarMonthDays(lunar.year, lunar.month);
            if (offset < days) {
                break;
            }
            offset -= days;
            // 闰月紧跟在同名的月份之后
            if (!lunar.isLeap && lunar.month == leap) {
                lunar.isLeap = true;
            } else {
                lunar.isLeap = false;
                lunar.month++;
            }
        }
        lunar.day = offset + 1;
        return lunar;
    }

    /**
     * 干支纪年, e.g. 2026 is 丙午年.
     */
    public static String ganzhiYear(int year) {
        return GAN[(year - 4) % 10] + ZHI[(year - 4) % 12] + "年";
    }

    /**
     * 正月 ... 冬月, 腊月
     */
    public static String lunarMonthText(int month) {
        return MONTHS[month - 1];
    }

    /**
     * 初一 ... 初十, 十一 ... 二十, 廿一 ... 三十
     */
    public static String lunarDayText(int day) {
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[(day - 1) / 10] + DIGITS[day % 10];
    }

    /**
     * @param week 0 (Sunday) to 6, as text
     * @return 日, 一 ... 六
     */
    public static String weekName(String week) {
        return WEEKS[Integer.parseInt(week)];
    }

    /**
     * 农历节日, or null; 除夕 is the last day of the twelfth month.
     */
    public static String lunarFestival(int year, int month, int day) {
        if (month == 12 && day == lunarMonthDays(year, 12)) {
            return "除夕";
        }
        switch (month * 100 + day) {
            case 101:
                return "春节";
            case 115:
                return "元宵节";
            case 505:
                return "端午节";
            case 707:
                return "七夕";
            case 815:
                return "中秋节";
            case 909:
                return "重阳节";
            case 1208:
                return "腊八节";
            default:
                return null;
        }
    }

    /**
     * 公历节日, or null.
     */
    public static String solarFestival(int month, int day) {
        switch (month * 100 + day) {
            case 101:
                return "元旦";
            case 214:
                return "情人节";
            case 308:
                return "妇女节";
            case 312:
                return "植树节";
            case 501:
                return "劳动节";
            case 504:
                return "青年节";
            case 601:
                return "儿童节";
            case 701:
                return "建党节";
            case 801:
                return "建军节";
            case 910:
                return "教师节";
            case 1001:
                return "国庆节";
            case 1225:
                return "圣诞节";
            default:
                return null;
        }
    }

    /**
     * 日历页面显示天气的城市: the one the home screen's weather shows too.
     */
    public static String getCityName(Context context) {
        return CityManager.getInstance().getCityName();
    }

    public static void setCityName(Context context, String name) {
        CityManager.getInstance().saveCityName(name);
    }
}
