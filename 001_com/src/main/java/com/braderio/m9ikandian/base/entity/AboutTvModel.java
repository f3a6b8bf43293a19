package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 电视端 /about/ 的回复：电视的各项信息（名称与值）
 */
public class AboutTvModel {
    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    public static class Info {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
