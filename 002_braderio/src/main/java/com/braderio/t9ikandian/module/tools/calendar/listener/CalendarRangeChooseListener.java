package com.braderio.t9ikandian.module.tools.calendar.listener;

import com.braderio.t9ikandian.module.tools.entity.DateInfo;

/**
 * 选中日历上的一天
 */
public interface CalendarRangeChooseListener {
    void onRangeChoose(DateInfo dateInfo);
}
