/*
 * Pairs a resource type with a show name, both plain strings that can be read and replaced freely
 * through getters and setters.
 */
package com.braderio.t9ikandian.module.film.entity;

public class FilmUiInfo {
    private String resourceType;
    private String showName;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
