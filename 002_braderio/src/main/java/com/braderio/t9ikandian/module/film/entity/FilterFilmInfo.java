package com.braderio.t9ikandian.module.film.entity;

/**
 * 筛选结果: one film of a filter result page.
 */
public class FilterFilmInfo {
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
