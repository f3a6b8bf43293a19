package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.module.film.entity.MainTabInfo;

import java.util.List;

/**
 * Does not extend BaseModel, unlike the other models here. The tabs arrive under title.
 */
public class MainTabModel {

    private List<MainTabInfo> title;

    public List<MainTabInfo> getTitle() {
        return title;
    }

    public void setTitle(List<MainTabInfo> title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "MainTabModel{" +
                "title=" + title +
                '}';
    }
}
