package com.braderio.t9ikandian.module.tools.entity;

import java.io.Serializable;

/**
 * 日历上的一天: the solar date (month 1-12), the week (the calendar's 0-6 from Sunday, or its name once
 * shown), the lunar date text, the festival, the year's zodiac and, in arg1, the year's stem-branch name.
 */
public class DateInfo implements Serializable {
    private int year;
    private int month;
    private int day;
    private String week;
    private String lunarCalendar;
    private String festival;
    private String chineseZodiac;
    private String arg1;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getLunarCalendar() {
        return lunarCalendar;
    }

    public void setLunarCalendar(String lunarCalendar) {
        this.lunarCalendar = lunarCalendar;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public String getChineseZodiac() {
        return chineseZodiac;
    }

    public void setChineseZodiac(String chineseZodiac) {
        this.chineseZodiac = chineseZodiac;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }
}
