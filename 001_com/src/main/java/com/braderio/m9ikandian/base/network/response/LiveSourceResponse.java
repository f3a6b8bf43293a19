package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.entity.TvSourceInfo;

import java.util.List;

/**
 * 电视直播播放应用列表
 */
public class LiveSourceResponse {
    private List<TvSourceInfo> result;

    public List<TvSourceInfo> getResult() {
        return result;
    }
}
