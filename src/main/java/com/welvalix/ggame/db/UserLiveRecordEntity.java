/*
 * Holds one USER_LIVE_RECORD_ENTITY row as nullable boxed fields and a Date, so a NULL column maps
 * to null. UserLiveRecordEntityDao builds instances from cursor rows, binds the getters' values
 * into statements and sets id after insert; the class itself only stores and returns values, and
 * its setters accept null.
 */
package com.welvalix.ggame.db;

/**
 * Entity mapped to table "USER_LIVE_RECORD_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class UserLiveRecordEntity {

    /**
     * Null until the row is inserted; UserLiveRecordEntityDao.updateKeyAfterInsert then sets it to
     * the new row id.
     */
    private Long id;
    private Integer userId;
    private String roomId;
    private String liveId;
    private String title;
    private String cover;
    private String url;
    private Integer type;
    private Integer duration;
    private Integer status;
    /**
     * Persisted as milliseconds from getTime(), so only millisecond precision is kept and no time
     * zone is stored.
     */
    private java.util.Date time;

    public UserLiveRecordEntity() {
    }

    public UserLiveRecordEntity(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is the table's column order; UserLiveRecordEntityDao.readEntity passes
     * cursor columns offset + 0 through offset + 10 in this order, so swapping same-typed
     * parameters, such as roomId and liveId, would silently swap their values.
     */
    public UserLiveRecordEntity(Long id, Integer userId, String roomId, String liveId, String title, String cover, String url, Integer type, Integer duration, Integer status, java.util.Date time) {
        this.id = id;
        this.userId = userId;
        this.roomId = roomId;
        this.liveId = liveId;
        this.title = title;
        this.cover = cover;
        this.url = url;
        this.type = type;
        this.duration = duration;
        this.status = status;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

}
