/*
 * Holds one row of the download table as a plain bean whose fields are read and written only
 * through getters and setters, while the matching DAO copies them to and from the database by
 * position. Wrapper-typed fields (Long, Integer, String) may be null and map to nullable columns.
 * The int fields map to NOT NULL columns and are 0 when a bean comes from either short
 * constructor. The class is Serializable, so an instance can be passed whole wherever Java
 * serialization is used.
 */
package com.welvalix.ggame.db;

/**
 * Entity mapped to table "DOWNLOAD_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class DownloadEntity implements java.io.Serializable {

    /**
     * Primary key; stays null until the DAO inserts the row and writes the generated row id back
     * here.
     */
    private Long id;
    private String name;
    private String downloadUrl;
    private String image;
    private String gameId;
    /**
     * Primitive, like progress and status below, so it is never null and the DAO binds it on every
     * insert or update; an unset value is stored as 0.
     */
    private int activateType;
    private String packageName;
    private String appVersion;
    private String filePath;
    /**
     * Boxed so an unknown size can stay null; the DAO writes it with bindLong but reads it back
     * with getInt, so it must fit in an int.
     */
    private Integer totalSize;
    private int progress;
    private int status;
    private String downloadPerSize;
    /**
     * A null here leaves the UPDATE_TIME column NULL rather than 0.
     */
    private Long updateTime;
    private Long downloadedTime;

    public DownloadEntity() {
    }

    public DownloadEntity(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order the DAO reads from a cursor, and readEntity passes
     * values positionally, so reordering parameters of the same type would compile and silently
     * swap fields.
     */
    public DownloadEntity(Long id, String name, String downloadUrl, String image, String gameId, int activateType, String packageName, String appVersion, String filePath, Integer totalSize, int progress, int status, String downloadPerSize, Long updateTime, Long downloadedTime) {
        this.id = id;
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.image = image;
        this.gameId = gameId;
        this.activateType = activateType;
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.filePath = filePath;
        this.totalSize = totalSize;
        this.progress = progress;
        this.status = status;
        this.downloadPerSize = downloadPerSize;
        this.updateTime = updateTime;
        this.downloadedTime = downloadedTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getActivateType() {
        return activateType;
    }

    public void setActivateType(int activateType) {
        this.activateType = activateType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getDownloadedTime() {
        return downloadedTime;
    }

    public void setDownloadedTime(Long downloadedTime) {
        this.downloadedTime = downloadedTime;
    }

    // KEEP METHODS - put your custom methods here

    /** Same value as getDownloadUrl(); the download screens and services read it under this name. */
    public String getUrl() {
        // Reads the same field as getDownloadUrl, so setDownloadUrl changes what this returns and
        // there is no column of its own behind it.
        return downloadUrl;
    }

    // KEEP METHODS END

}
