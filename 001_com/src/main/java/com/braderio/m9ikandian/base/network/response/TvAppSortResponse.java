package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.entity.TvAppSortInfo;

import java.util.List;

/**
 * 电视端 /classification/ 的回复：本手机排好的应用分类（/saveApplist/ 存回同样的 JSON）
 */
public class TvAppSortResponse {
    private List<TvAppSortInfo> list;

    public List<TvAppSortInfo> getList() {
        return list;
    }
}
