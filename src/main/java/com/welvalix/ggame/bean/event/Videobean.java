/*
 * Serializable holder for one video entry: its URL, a cover image reference, a title, an
 * introduction and a status, all Strings set and read without checks.
 */
package com.welvalix.ggame.bean.event;

import java.io.Serializable;

public class Videobean implements Serializable {
    private String videourl;
    private String introduce;
    private String videoimg;
    private String title;
    /**
     * Stored as text even though it reads like a state code, so callers compare strings rather
     * than numbers.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getVideoimg() {
        return videoimg;
    }

    public void setVideoimg(String videoimg) {
        this.videoimg = videoimg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
