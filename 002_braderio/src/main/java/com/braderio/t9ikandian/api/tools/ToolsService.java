package com.braderio.t9ikandian.api.tools;

import android.app.Activity;

/**
 * 工具模块对外的服务: the calendar's city and the calendar and weather screen.
 */
public interface ToolsService {
    String getCityName();

    void saveCityName(String name);

    void startCalendarWeatherActivity(Activity activity, String json);
}
