/*
 * Holds one row of the message table as a plain bean with getters and setters, which its DAO fills
 * and reads by field position. Wrapper fields (Long, Integer, String, Date) may be null; the int
 * fields cannot, and they are 0 on the two short constructors. The methods after the generated
 * accessors only return existing fields under other names, so they add no state and no columns.
 */
package com.welvalix.ggame.db;

/**
 * Entity mapped to table "MESSAGE_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class MessageEntity {

    /**
     * Primary key, null until the DAO writes the inserted row id back.
     */
    private Long id;
    private String messageId;
    private String content;
    /**
     * An int, unlike userId and fromUid, so it is never null and lives in a NOT NULL column.
     */
    private int uid;
    private Integer userId;
    private Integer fromUid;
    private int type;
    private int direction;
    private int messageType;
    private int count;
    private String extra;
    /**
     * Both dates are stored by the DAO as milliseconds from getTime(), and a null date becomes a
     * NULL column rather than 0.
     */
    private java.util.Date time;
    private java.util.Date sortTime;

    public MessageEntity() {
    }

    public MessageEntity(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the column order the DAO reads from a cursor; several parameters
     * share a type (int, Integer, Date), so swapping two of them would compile and mix up fields.
     */
    public MessageEntity(Long id, String messageId, String content, int uid, Integer userId, Integer fromUid, int type, int direction, int messageType, int count, String extra, java.util.Date time, java.util.Date sortTime) {
        this.id = id;
        this.messageId = messageId;
        this.content = content;
        this.uid = uid;
        this.userId = userId;
        this.fromUid = fromUid;
        this.type = type;
        this.direction = direction;
        this.messageType = messageType;
        this.count = count;
        this.extra = extra;
        this.time = time;
        this.sortTime = sortTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getFromUid() {
        return fromUid;
    }

    public void setFromUid(Integer fromUid) {
        this.fromUid = fromUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public java.util.Date getSortTime() {
        return sortTime;
    }

    public void setSortTime(java.util.Date sortTime) {
        this.sortTime = sortTime;
    }

    // KEEP METHODS - put your custom methods here

    /** Same value as getType(): 1 private chat, 2 guild chat (the conversation list reads it so). */
    public int getRead() {
        // No setter exists under this name; setType changes this value and getType together.
        return type;
    }

    /** Same value as getMessageType() (the conversation list reads it so). */
    public int getFlag() {
        // Tied to messageType the same way, so setMessageType changes it.
        return messageType;
    }

    /** Same value as getContent() (the conversation list reads it so). */
    public String getRemark() {
        // Edits go through setContent, since there is no separate remark field.
        return content;
    }

    // KEEP METHODS END

}
