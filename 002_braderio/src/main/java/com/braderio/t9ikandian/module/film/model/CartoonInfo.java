/*
 * Read-only record for one cartoon entry: an id and parent id, year, name, image, type name, cast
 * and director, all kept as strings. Nothing in the class assigns the fields, so their values come
 * from outside these methods, and toString prints every one of them quoted.
 */
package com.braderio.t9ikandian.module.film.model;

public class CartoonInfo {
    private  String id;
    private  String parentId;
    private  String theYear;
    private  String name;
    private  String img;
    private  String videoTypeName;
    private  String act;
    private  String director;

    public String getId() {
        return id;
    }

    public String getTheYear() {
        return theYear;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getVideoTypeName() {
        return videoTypeName;
    }

    public String getAct() {
        return act;
    }

    public String getDirector() {
        return director;
    }

    /**
     * Like the other getters, this returns the field unchanged, so it gives null when no value was
     * ever stored.
     */
    public String getParentId() {
        return parentId;
    }

    @Override
    public String toString() {
        return "CartoonInfo{" +
                "id='" + id + '\'' +
                ", parentId='" + parentId + '\'' +
                ", theYear='" + theYear + '\'' +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", videoTypeName='" + videoTypeName + '\'' +
                ", act='" + act + '\'' +
                ", director='" + director + '\'' +
                '}';
    }
}
