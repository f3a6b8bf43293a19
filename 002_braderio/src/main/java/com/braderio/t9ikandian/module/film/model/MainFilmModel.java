/*
 * Response body carrying the list of FilmUiData sections for the main film page; the setter lets
 * callers replace that list, and toString prints it.
 */
package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;
import com.braderio.t9ikandian.module.film.entity.FilmUiData;

import java.util.List;

public class MainFilmModel extends BaseModel {

    private List<FilmUiData> list;

    public List<FilmUiData> getList() {
        return list;
    }

    public void setList(List<FilmUiData> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "MainFilmModel{" +
                "list=" + list +
                '}';
    }
}
