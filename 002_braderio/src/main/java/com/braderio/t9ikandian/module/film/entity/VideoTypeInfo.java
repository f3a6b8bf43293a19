/*
 * A serializable, getter-only description of one video type; its id selects the starting type and
 * keys the per-type fragments and tags on the detail screen.
 */
package com.braderio.t9ikandian.module.film.entity;

import java.io.Serializable;

public class VideoTypeInfo implements Serializable {

    private String id;
    private String sort;
    private String type;
    private String vname;
    private String name;
    public static final String TYPE_ID_HUAXU = "2";

    public String getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    public String getVname() {
        return vname;
    }

    public String getName() {
        return name;
    }
}
