package com.braderio.m9ikandian.base.entity;

import java.util.List;

/**
 * 短视频的分类（模块）
 */
public class ShortVideoTableModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
