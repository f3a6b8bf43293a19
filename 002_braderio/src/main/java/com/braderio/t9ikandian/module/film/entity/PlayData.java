/*
 * Describes one play entry as an app, with id, large image, app name, package name and version
 * strings, all read-only, Serializable, and with a toString that lists every field.
 */
package com.braderio.t9ikandian.module.film.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayData implements Serializable {
    private String id;
    private String imgBig;
    private String appName;
    /**
     * Gson fills this field from the JSON key packName, not packageName, so renaming that key
     * breaks the mapping.
     */
    @SerializedName("packName")
    private String packageName;
    private String versionName;
    private String versionCode;

    public String getId() {
        return id;
    }

    public String getImgBig() {
        return imgBig;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Each value is wrapped in quotes, so a null field prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "PlayData{" +
                "id='" + id + '\'' +
                ", imgBig='" + imgBig + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                '}';
    }
}
