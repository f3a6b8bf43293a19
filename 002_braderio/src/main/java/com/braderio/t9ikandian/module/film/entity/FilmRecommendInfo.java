package com.braderio.t9ikandian.module.film.entity;

/**
 * 相关推荐: one recommended film of a detail page.
 */
public class FilmRecommendInfo {
    private String id;
    private String name;
    private String img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
