package com.welvalix.ggame.db;

/**
 * Entity mapped to table "SEARCH_RECORD_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class SearchRecordEntity {

    private Long id;
    private String content;
    private Integer targetId;
    /**
     * Stored as epoch milliseconds. A null time is stored as NULL and read back as null, not as
     * the epoch.
     */
    private java.util.Date time;

    public SearchRecordEntity() {
    }

    public SearchRecordEntity(Long id) {
        this.id = id;
    }

    /**
     * The parameter order must match the column order in SearchRecordEntityDao, because readEntity
     * passes cursor columns by position.
     */
    public SearchRecordEntity(Long id, String content, Integer targetId, java.util.Date time) {
        this.id = id;
        this.content = content;
        this.targetId = targetId;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

    // KEEP METHODS - put your custom methods here

    /** The searched text (CONTENT column); the search screens read it under this name. */
    public String getKeyword() {
        return content;
    }

    // KEEP METHODS END

}
