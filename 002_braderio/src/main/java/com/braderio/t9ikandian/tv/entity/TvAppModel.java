package com.braderio.t9ikandian.tv.entity;

/**
 * 服务器返回的应用所属分类和下载信息
 */
public class TvAppModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int typeId;
        private String typeName;
        private String downloadUrl;
        private int serverVersionCode;

        public int getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getServerVersionCode() {
            return serverVersionCode;
        }
    }
}
