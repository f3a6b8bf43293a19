/*
 * Response model wrapping a list of short-video entries.
 */
package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;
import com.braderio.t9ikandian.module.film.entity.ShortVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoModel extends BaseModel {

    /**
     * Starts as an empty list, so getList returns an empty list rather than null when nothing was
     * assigned.
     */
    private List<ShortVideoInfo> mapList = new ArrayList<>();

    public List<ShortVideoInfo> getList() {
        return mapList;
    }
}
