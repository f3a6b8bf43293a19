package com.braderio.t9ikandian.entity;

import java.util.List;

/**
 * 特色功能列表: 每项的封面、名称、简介和图片数
 */
public class HomeFeatureModel {
    private List<FeatureBean> result;

    public List<FeatureBean> getResult() {
        return result;
    }

    public static class FeatureBean {
        private String name;
        private String cover;
        private String intro;
        private int imgNumber;

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getIntro() {
            return intro;
        }

        public int getImgNumber() {
            return imgNumber;
        }
    }
}
