package com.braderio.t9ikandian.base.entity;

import java.util.List;

/**
 * 日历页的今日影片
 */
public class CalendarRecommendModel {
    private List<FeatureDetailModel.ResultBean> list;

    public List<FeatureDetailModel.ResultBean> getList() {
        return list;
    }
}
