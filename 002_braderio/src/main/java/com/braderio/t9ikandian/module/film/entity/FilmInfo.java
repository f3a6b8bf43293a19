package com.braderio.t9ikandian.module.film.entity;

import java.io.Serializable;

/**
 * 影片: one film of a row.
 */
public class FilmInfo implements Serializable {
    private String resourceId;
    private String resourceType;
    private String name;
    private String img;
    /** 评分, e.g. "8.5" */
    private String thedesc;
    /** 广告位上显示的名称 */
    public String relName;

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getThedesc() {
        return thedesc;
    }

    public String getRelName() {
        return relName;
    }
}
