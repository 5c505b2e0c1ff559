/*
 * Holds one row of the hot keyword table as a plain bean; each field is a wrapper or a Date, so
 * any of them may be null, and the DAO copies them by position to and from the database.
 */
package com.welvalix.ggame.db;

/**
 * Entity mapped to table "HOT_KEY_WORD_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class HotKeyWordEntity {

    private Long id;
    private String keyWord;
    private Integer weight;
    /**
     * The DAO stores this as milliseconds and builds a new Date when reading, so a loaded bean
     * never shares the Date instance that was saved.
     */
    private java.util.Date time;

    public HotKeyWordEntity() {
    }

    public HotKeyWordEntity(Long id) {
        this.id = id;
    }

    public HotKeyWordEntity(Long id, String keyWord, Integer weight, java.util.Date time) {
        this.id = id;
        this.keyWord = keyWord;
        this.weight = weight;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

}
