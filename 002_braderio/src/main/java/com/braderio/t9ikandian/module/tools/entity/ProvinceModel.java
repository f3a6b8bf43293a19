package com.braderio.t9ikandian.module.tools.entity;

import java.util.List;

/**
 * 城市列表 assets/cityJson: {"provinces": [{"provinceName": .., "citys": [{"citysName": ..}]}]}
 */
public class ProvinceModel {
    private List<ProvinceInfo> provinces;

    public List<ProvinceInfo> getProvinces() {
        return provinces;
    }
}
