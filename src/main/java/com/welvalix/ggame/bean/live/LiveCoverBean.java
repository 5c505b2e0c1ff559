/*
 * Serializable form of a live category cover: id, name, image URL, a show count kept as text, and
 * the list of boker records shown under the category.
 */
package com.welvalix.ggame.bean.live;

import java.io.Serializable;
import java.util.List;

/**
 * Live cover beans.
 *
 */
public class LiveCoverBean implements Serializable {
    private int liveCategoryId;
    private String liveCategoryName;
    private String liveImgUrl;
    /**
     * Held as a String, unlike the int count in LiveCategoryModel, so it takes any text and is
     * never checked as a number.
     */
    private String liveShowNum;

    public int getLiveCategoryId() {
        return liveCategoryId;
    }

    public void setLiveCategoryId(int liveCategoryId) {
        this.liveCategoryId = liveCategoryId;
    }

    public String getLiveCategoryName() {
        return liveCategoryName;
    }

    public void setLiveCategoryName(String liveCategoryName) {
        this.liveCategoryName = liveCategoryName;
    }

    public String getLiveImgUrl() {
        return liveImgUrl;
    }

    public void setLiveImgUrl(String liveImgUrl) {
        this.liveImgUrl = liveImgUrl;
    }

    public List<LiveBokerBean> getLiveBokerBeanList() {
        return liveBokerBeanList;
    }

    public void setLiveBokerBeanList(List<LiveBokerBean> liveBokerBeanList) {
        this.liveBokerBeanList = liveBokerBeanList;
    }

    /**
     * Declared after its accessors; when this object is written with Java serialization, the list
     * and its records must be serializable too, or writing throws NotSerializableException.
     */
    private List<LiveBokerBean> liveBokerBeanList;


    public String getLiveShowNum() {
        return liveShowNum;
    }

    public void setLiveShowNum(String liveShowNum) {
        this.liveShowNum = liveShowNum;
    }

}
