/*
 * Response model that holds one short-video record; getVideo returns the videoInfo field, which
 * nothing in this class sets.
 */
package com.braderio.t9ikandian.module.upnp.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;
import com.braderio.t9ikandian.module.upnp.entity.ShortVideoData;

public class ShortVideoModel extends BaseModel {

    private ShortVideoData videoInfo;

    public ShortVideoData getVideo() {
        return videoInfo;
    }
}
