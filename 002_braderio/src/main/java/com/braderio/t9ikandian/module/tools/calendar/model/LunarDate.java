package com.braderio.t9ikandian.module.tools.calendar.model;

/**
 * 农历日期, month 1-12; isLeap for a day of the year's leap month (闰月).
 */
public class LunarDate {
    public int year;
    public int month;
    public int day;
    public boolean isLeap;
}
