package com.braderio.t9ikandian.base.entity;

import java.io.Serializable;

/**
 * 天气: the weather of one city.
 */
public class WeatherInfo implements Serializable {
    private String city;
    private String weatherType;
    private String curTemp;
    private String highestTemp;
    private String lowestTemp;
    private String weatherImgUrl;
    private String updateInfo;

    public String getCity() {
        return city;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public String getCurTemp() {
        return curTemp;
    }

    public String getHighestTemp() {
        return highestTemp;
    }

    public String getLowestTemp() {
        return lowestTemp;
    }

    public String getWeatherImgUrl() {
        return weatherImgUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }
}
