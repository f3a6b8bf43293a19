/*
 * Response model for one page of filter results. It holds the film entries on that page, paging
 * counters (total pages, total films, current page index) and a long timestamp value. Every field
 * is read-only through getters, and toString prints all of them.
 */
package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;
import com.braderio.t9ikandian.module.film.entity.FilterFilmInfo;

import java.util.List;

public class FilterResultModel extends BaseModel{

    private long timestamps;

    private int totalPageCount;

    private int totalFilmCount;

    private int pageIndex;

    private List<FilterFilmInfo> list;

    public long getTimestamps() {
        return timestamps;
    }

    public List<FilterFilmInfo> getList() {
        return list;
    }
    public int getTotalPageCount() {
        return totalPageCount;
    }
    public int getTotalFilmCount() {
        return totalFilmCount;
    }
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public String toString() {
        return "FilterResultModel{" +
                "timestamps=" + timestamps +
                ", totalPageCount=" + totalPageCount +
                ", totalFilmCount=" + totalFilmCount +
                ", pageIndex=" + pageIndex +
                ", list=" + list +
                '}';
    }
}
