package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 专题列表
 */
public class TopicsModel extends BaseModel {
    private List<TopicsInfo> result;

    public List<TopicsInfo> getResult() {
        return result;
    }

    public static class TopicsInfo implements Serializable {
        private String id;
        private String name;
        private String intro;
        private String cover;
        private String tv_original_img;
        private int imgNumber;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getCover() {
            return cover;
        }

        public String getTv_original_img() {
            return tv_original_img;
        }

        public int getImgNumber() {
            return imgNumber;
        }
    }
}
