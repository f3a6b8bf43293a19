package com.braderio.t9ikandian.module.tools.entity;

/**
 * 城市 (assets/cityJson)
 */
public class CityInfo {
    public String citysName;
}
