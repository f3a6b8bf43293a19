package com.braderio.t9ikandian.tv.entity;

import java.util.List;

/**
 * 关于电视：一组 名称-值
 */
public class AboutTvModel {
    private List<AboutTvInfo> list;

    public AboutTvModel(List<AboutTvInfo> list) {
        this.list = list;
    }

    public static class AboutTvInfo {
        private String name;
        private String value;

        public AboutTvInfo(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
