/*
 * Response model holding a list of video type entries. The field has no initializer, so getList
 * returns null until it is assigned.
 */
package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;
import com.braderio.t9ikandian.module.film.entity.VideoTypeInfo;

import java.util.List;

public class VideoTypeModel extends BaseModel {


    private List<VideoTypeInfo> list;


    public List<VideoTypeInfo> getList() {
        return list;
    }


}
