/*
 * Response model carrying three string lists for the film filter rows: themes, areas and years.
 * FilmUiFilter stores it after its request succeeds and hands it to the filter page as an intent
 * extra; toString prints all three lists.
 */
package com.braderio.t9ikandian.module.film.module;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;

import java.util.List;

public class FilmFilterTypeListModel extends BaseModel{

    private List<String> themeList;

    private List<String> areaList;

    private List<String> yearData;

    public List<String> getThemeList() {
        return themeList;
    }

    public List<String> getAreaList() {
        return areaList;
    }

    public List<String> getYearData() {
        return yearData;
    }

    @Override
    public String toString() {
        return "FilmFilterTypeListModel{" +
                "themeList=" + themeList +
                ", areaList=" + areaList +
                ", yearData=" + yearData +
                '}';
    }
}
