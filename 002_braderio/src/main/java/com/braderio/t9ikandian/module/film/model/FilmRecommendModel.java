/*
 * Response model holding a list of recommended film entries. The list has no setter here, and
 * toString prints it for logging.
 */
package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;
import com.braderio.t9ikandian.module.film.entity.FilmRecommendInfo;

import java.util.List;

public class FilmRecommendModel extends BaseModel {

    private List<FilmRecommendInfo> list;

    /**
     * Returns the stored field. It has no initializer, so it is null until assigned.
     */
    public List<FilmRecommendInfo> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "FilmRecommendModel{" +
                "list=" + list +
                '}';
    }
}
