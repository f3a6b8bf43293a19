/*
 * Reads and saves the city shown on the calendar page through CalendarHelper, using the
 * application-wide BaseApp.context. It also opens the calendar weather page from a JSON weather
 * string. To do that it parses the JSON into a WeatherInfo, passes it as the "weather_info" extra
 * to CalendarWeatherActivity, and then reports one click.
 */
package com.braderio.t9ikandian.module.tools.module;

import android.app.Activity;
import android.content.Intent;

import com.braderio.t9ikandian.api.tools.ToolsService;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.entity.WeatherInfo;
import com.braderio.t9ikandian.module.tools.calendar.util.CalendarHelper;
import com.braderio.t9ikandian.module.tools.component.activity.CalendarWeatherActivity;
import com.braderio.t9ikandian.tv.common.ClickCountReporter;

public class IToolsServiceResponse implements ToolsService {

    /**
     * 获取日历页面显示的城市
     */
    @Override
    public String getCityName() {
        return CalendarHelper.getCityName(BaseApp.context);
    }

    /**
     * 保存日历页面显示的城市
     *
     * @param name 城市名称
     */
    @Override
    public void saveCityName(String name) {
        CalendarHelper.setCityName(BaseApp.context, name);
    }

    /**
     * 打开日历天气页
     *
     * @param activity 上下文
     * @param json json格式天气数据
     */
    @Override
    public void startCalendarWeatherActivity(Activity activity, String json) {

        // JSON解析

        WeatherInfo weatherInfo = JsonUtils.fromJson(json, WeatherInfo.class);

        // When parsing yields null, the page is not opened and no click is counted, and the caller
        // gets no signal either way.
        if (null != weatherInfo) {

            // 启动Activity

            final Intent calendarIntent = new Intent(activity, CalendarWeatherActivity.class);
            calendarIntent.putExtra("weather_info", weatherInfo);
            activity.startActivity(calendarIntent);

            // 点击计数

            ClickCountReporter.reportClick("天气", "gongneng");
        }
    }
}
