package com.braderio.t9ikandian.module.tools.calendar.constants;

import java.text.SimpleDateFormat;

/**
 * 日历的日期格式
 */
public class CalendarFormats {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
}
