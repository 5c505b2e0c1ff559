/*
 * Mutable holder for one share. Each setter stores its value and each getter returns it with no
 * checks, so fields that were never set stay null. Being Serializable, it can be placed whole in
 * an Intent extra or a Bundle.
 */
package com.welvalix.ggame.bean;

import java.io.Serializable;

/**
 * What a share panel sends: title, text, link, image address and the kind of page ("1".."4").
 */
public class ShareBean implements Serializable {
    private String title;
    private String text;
    private String url;
    private String image;
    /**
     * The kind is kept as a String, so compare it with equals rather than ==.
     */
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
