/*
 * Serializable holder for the result of an update check. It carries a download address, version
 * code and version name for each of two components, the TV app and a plug-in, plus a shared
 * description, a package size and two flags: one that forces the update and one that hints at it.
 * Every member is a plain getter or setter over its own field, and toString lists only some of the
 * fields.
 */
package com.braderio.t9ikandian.tv.entity;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    private String tvAddress;

    private String plugInAddress;

    private String description;

    private boolean mustUpdate;

    /**
     * This int and the other int and boolean fields default to 0 and false when never set.
     */
    private int tvVersionCode;

    private boolean isHintUpdate;

    private String packageSize;

    private String tvVersionName;

    private int plugInVersionCode;

    private String plugInVersionName;

    /**
     * Under JavaBeans naming this accessor pair exposes a property called "hintUpdata", although
     * the field is named isHintUpdate. This matters to anything that maps values by accessor name.
     */
    public boolean isHintUpdata() {
        return isHintUpdate;
    }

    public void setHintUpdata(boolean hintUpdata) {
        isHintUpdate = hintUpdata;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public String getTvAddress() {
        return tvAddress;
    }

    public void setTvAddress(String tvAddress) {
        this.tvAddress = tvAddress;
    }

    public String getPlugInAddress() {
        return plugInAddress;
    }

    public void setPlugInAddress(String plugInAddress) {
        this.plugInAddress = plugInAddress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public int getTvVersionCode() {
        return tvVersionCode;
    }

    public void setTvVersionCode(int tvVersionCode) {
        this.tvVersionCode = tvVersionCode;
    }

    public String getTvVersionName() {
        return tvVersionName;
    }

    public void setTvVersionName(String tvVersionName) {
        this.tvVersionName = tvVersionName;
    }

    public int getPlugInVersionCode() {
        return plugInVersionCode;
    }

    public void setPlugInVersionCode(int plugInVersionCode) {
        this.plugInVersionCode = plugInVersionCode;
    }

    public String getPlugInVersionName() {
        return plugInVersionName;
    }

    public void setPlugInVersionName(String plugInVersionName) {
        this.plugInVersionName = plugInVersionName;
    }

    /**
     * packageSize and isHintUpdate are left out of this string, so logs built from it will not
     * show them.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "tvAddress='" + tvAddress + '\'' +
                ", plugInAddress='" + plugInAddress + '\'' +
                ", description='" + description + '\'' +
                ", mustUpdate=" + mustUpdate +
                ", tvVersionCode=" + tvVersionCode +
                ", tvVersionName='" + tvVersionName + '\'' +
                ", plugInVersionCode=" + plugInVersionCode +
                ", plugInVersionName='" + plugInVersionName + '\'' +
                '}';
    }
}
