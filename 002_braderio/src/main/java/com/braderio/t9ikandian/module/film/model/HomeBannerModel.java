package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;

import java.util.List;

/**
 * 首页banner: the banner image addresses.
 */
public class HomeBannerModel extends BaseModel {
    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}
