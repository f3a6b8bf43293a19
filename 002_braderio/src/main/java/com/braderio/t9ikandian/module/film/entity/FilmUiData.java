/*
 * Holds one block of film-list UI data: a list of FilmInfo items, string tags for resource,
 * config, video and tab type, and a TopicsModel.TopicsInfo entry. It exposes them through getters
 * and setters that have no logic of their own.
 */
package com.braderio.t9ikandian.module.film.entity;

import com.braderio.t9ikandian.module.film.model.TopicsModel;

import java.util.List;

public class FilmUiData {
    public static final String TAB_TIYU = "tiyu";
    private List<FilmInfo> list;
    private String resourceType;
    private String configName;
    private TopicsModel.TopicsInfo dtoMap;
    private String videoType;
    private String tabType;

    public List<FilmInfo> getFilmList() {
        return list;
    }

    public void setFilmList(List<FilmInfo> list) {
        this.list = list;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Reads the configName field. Both the setter and the getter for that field use the RelName
     * name, so the two names refer to the same value.
     */
    public String getRelName() {
        return configName;
    }

    public void setRelName(String configName) {
        this.configName = configName;
    }

    public TopicsModel.TopicsInfo getDtoMap() {
        return dtoMap;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    @Override
    public String toString() {
        // Prints all six fields, with the list printed through its own toString.
        return "FilmUiData{" +
                "list=" + list +
                ", resourceType='" + resourceType + '\'' +
                ", configName='" + configName + '\'' +
                ", dtoMap=" + dtoMap +
                ", videoType='" + videoType + '\'' +
                ", tabType='" + tabType + '\'' +
                '}';
    }
}
