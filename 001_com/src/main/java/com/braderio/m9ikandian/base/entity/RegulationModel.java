package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 监管名单
 */
public class RegulationModel {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
