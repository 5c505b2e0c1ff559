/*
 * Holds a row id and two integer values as a plain bean; all three fields are wrappers, so each
 * may be null, including type and status on the two short constructors.
 */
package com.welvalix.ggame.db;

/**
 * Entity mapped to table "QRCODE_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class QRCodeEntity {

    private Long id;
    private Integer type;
    private Integer status;

    public QRCodeEntity() {
    }

    public QRCodeEntity(Long id) {
        this.id = id;
    }

    /**
     * Takes id, type and status in that order; type and status are both Integer, so swapping them
     * compiles silently.
     */
    public QRCodeEntity(Long id, Integer type, Integer status) {
        this.id = id;
        this.type = type;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
