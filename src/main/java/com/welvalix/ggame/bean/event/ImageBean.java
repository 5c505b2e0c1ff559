/*
 * Serializable holder of three String values, imgurl, kilometers and status, each set and read on
 * its own with no checks.
 */
package com.welvalix.ggame.bean.event;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String imgurl;
    /**
     * Kept as text, so callers must parse it before doing any arithmetic or numeric comparison.
     */
    private String kilometers;
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKilometers() {
        return kilometers;
    }

    public void setKilometers(String kilometers) {
        this.kilometers = kilometers;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
