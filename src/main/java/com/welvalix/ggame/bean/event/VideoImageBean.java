/*
 * Describes one gallery item with two urls, two flags and two texts, each with a setter. Both
 * booleans start false, so a fresh bean has neither flag set until it is filled in.
 */
package com.welvalix.ggame.bean.event;

import java.io.Serializable;

/**
 * One work shown in a gallery: an image, or a video with its cover image (local or uploaded).
 */
public class VideoImageBean implements Serializable {
    private String imgurl;
    private String videourl;
    private boolean video;
    private boolean location;
    private String title;
    private String introduce;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    /**
     * title and introduce can be set but have no getters, so nothing outside the class can read
     * them back.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
