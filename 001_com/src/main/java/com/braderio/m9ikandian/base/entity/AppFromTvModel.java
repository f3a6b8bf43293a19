package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 电视端 /applist/ 的回复
 */
public class AppFromTvModel {
    private List<AppInfoModel> data;

    public List<AppInfoModel> getData() {
        return data;
    }
}
