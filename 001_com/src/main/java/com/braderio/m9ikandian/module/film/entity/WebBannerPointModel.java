package com.braderio.m9ikandian.module.film.entity;

import java.util.List;

/**
 * 网页轮播图的位置
 */
public class WebBannerPointModel {
    private List<WebBannerPoint> list;

    public List<WebBannerPoint> getList() {
        return list;
    }
}
