/*
 * Holds one record of string-valued video attributes as a mutable JavaBean, where each private
 * field has a public getter that returns the stored reference and a setter that replaces it, with
 * no validation or conversion. Every field starts as null and stays null until its setter is
 * called, so readers must expect null for any attribute the filling code left out. The instance
 * keeps no state beyond its own fields, and no call order is required.
 */
package com.braderio.t9ikandian.module.upnp.entity;

/**
 * Only the implicit no-argument constructor exists, and equals, hashCode and toString are not
 * overridden, so two instances holding identical values are unequal under equals and are matched
 * by identity in hash-based collections.
 */
public class ShortVideoData {

    private String id;
    private String shortVideoLinks;
    private String author;
    private String title;
    /**
     * Counts, lengths and years are kept as text, so any numeric use needs parsing by the caller,
     * and Integer.parseInt on null or non-digit text throws NumberFormatException.
     */
    private String videoPlayCount;
    private String videoCover;
    private String source;
    private String videoLength;
    private String authorHead;
    private String relevanceState;
    private String comments;
    private String relationId;
    private String sourceId;
    private String wantsee;


    private String playLinks;
    private String videoImg;
    private String videoName;
    private String videoArea;
    private String videoYear;
    private String videoType;
    private String videoActor;
    private String existCell;


    /**
     * Because this field's name already begins with "get", JavaBean naming gives it the accessor
     * getGetState, and reflection-based mappers expose it as a property named "getState".
     */
    private String getState;
    private String upDown;
    private String taoTVConfig;
    private String realPlayUrl;
    private String poltId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortVideoLinks() {
        return shortVideoLinks;
    }

    public void setShortVideoLinks(String shortVideoLinks) {
        this.shortVideoLinks = shortVideoLinks;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPlayCount() {
        return videoPlayCount;
    }

    public void setVideoPlayCount(String videoPlayCount) {
        this.videoPlayCount = videoPlayCount;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public void setAuthorHead(String authorHead) {
        this.authorHead = authorHead;
    }

    public String getRelevanceState() {
        return relevanceState;
    }

    public void setRelevanceState(String relevanceState) {
        this.relevanceState = relevanceState;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    /**
     * These accessors come before the localLinks field they use; Java resolves field names across
     * the whole class body, so the order has no effect on behaviour.
     */
    public String getLocalLinks() {
        return localLinks;
    }

    public void setLocalLinks(String localLinks) {
        this.localLinks = localLinks;
    }

    /**
     * Declared among the methods instead of with the other fields, but it behaves like them and is
     * null until setLocalLinks is called.
     */
    private String localLinks;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getWantsee() {
        return wantsee;
    }

    public void setWantsee(String wantsee) {
        this.wantsee = wantsee;
    }

    public String getPlayLinks() {
        return playLinks;
    }

    public void setPlayLinks(String playLinks) {
        this.playLinks = playLinks;
    }


    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoArea() {
        return videoArea;
    }

    public void setVideoArea(String videoArea) {
        this.videoArea = videoArea;
    }

    public String getVideoYear() {
        return videoYear;
    }

    public void setVideoYear(String videoYear) {
        this.videoYear = videoYear;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoActor() {
        return videoActor;
    }

    public void setVideoActor(String videoActor) {
        this.videoActor = videoActor;
    }

    public String getExistCell() {
        return existCell;
    }

    public void setExistCell(String existCell) {
        this.existCell = existCell;
    }

    public String getGetState() {
        return getState;
    }

    public void setGetState(String getState) {
        this.getState = getState;
    }

    public String getUpDown() {
        return upDown;
    }

    public void setUpDown(String upDown) {
        this.upDown = upDown;
    }

    public String getTaoTVConfig() {
        return taoTVConfig;
    }

    public void setTaoTVConfig(String taoTVConfig) {
        this.taoTVConfig = taoTVConfig;
    }

    /**
     * The realPlayUrl and poltId accessors are interleaved, which is only a layout difference,
     * since each getter reads just its own field.
     */
    public String getRealPlayUrl() {
        return realPlayUrl;
    }

    public String getPoltId() {
        return poltId;
    }

    /**
     * Setting this value changes no other field; playLinks, shortVideoLinks and localLinks are
     * stored independently and are never derived from one another.
     */
    public void setRealPlayUrl(String realPlayUrl) {
        this.realPlayUrl = realPlayUrl;
    }

    /**
     * Accepts null or any string as is, so clearing the value is done by passing null.
     */
    public void setPoltId(String poltId) {
        this.poltId = poltId;
    }
}
