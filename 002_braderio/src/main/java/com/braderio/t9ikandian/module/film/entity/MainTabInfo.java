package com.braderio.t9ikandian.module.film.entity;

import java.io.Serializable;

/**
 * 首页标签: one tab of the main screen; the id names the tab's rows on the server and its fragment.
 */
public class MainTabInfo implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
