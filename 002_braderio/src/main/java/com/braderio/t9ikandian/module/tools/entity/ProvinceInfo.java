package com.braderio.t9ikandian.module.tools.entity;

import java.util.List;

/**
 * 省份及其城市 (assets/cityJson)
 */
public class ProvinceInfo {
    public String provinceName;
    private List<CityInfo> citys;

    public List<CityInfo> getListCity() {
        return citys;
    }
}
