package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 电视端 /flow/ 的回复：一秒内用了流量的应用
 */
public class FlowListEntity {
    private List<FlowInfo> data;

    public List<FlowInfo> getData() {
        return data;
    }

    public static class FlowInfo {
        private String appName;
        /**
         * 一秒内的流量（字节）
         */
        private long flowSize;

        public String getAppName() {
            return appName;
        }

        public long getFlowSize() {
            return flowSize;
        }
    }
}
