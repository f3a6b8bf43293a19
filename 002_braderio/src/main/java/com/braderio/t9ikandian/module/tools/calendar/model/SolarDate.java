package com.braderio.t9ikandian.module.tools.calendar.model;

/**
 * 公历日期, month 1-12.
 */
public class SolarDate {
    public int year;
    public int month;
    public int day;

    public SolarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
