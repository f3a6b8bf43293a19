package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 全网搜索的搜索源
 */
public class WholeNetSearchModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String searchInterface;
        private String homepageLink;

        public String getSearchInterface() {
            return searchInterface;
        }

        public String getHomepageLink() {
            return homepageLink;
        }
    }
}
