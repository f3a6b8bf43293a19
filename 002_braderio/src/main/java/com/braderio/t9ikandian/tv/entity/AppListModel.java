package com.braderio.t9ikandian.tv.entity;

import java.util.List;

/**
 * 应用分类列表：每个分类（typeId 1000 为全部应用）含若干应用
 */
public class AppListModel {
    private List<ListBeanX> list;

    public List<ListBeanX> getList() {
        return list;
    }

    public static class ListBeanX {
        private int typeId;
        private String name;
        private List<AppInfoBean> list;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<AppInfoBean> getList() {
            return list;
        }

        public void setList(List<AppInfoBean> list) {
            this.list = list;
        }
    }

    private Error error;

    public Error getError() {
        return error;
    }
}
