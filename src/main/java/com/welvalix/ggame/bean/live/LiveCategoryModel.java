/*
 * Carries one live category: an int id, a display name, an image URL and an int show count, each
 * read and written through a plain getter and setter with no checks, so unset numbers read 0 and
 * unset strings null.
 */
package com.welvalix.ggame.bean.live;

/**
 * Live category model class.
 *
 */
public class LiveCategoryModel {
    private int liveCategoryId;
    private String liveCategoryName;
    private String liveImgUrl;
    private int liveShowNum;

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

    /**
     * The count is an int here, while LiveCoverBean keeps a field of the same name as a String.
     */
    public int getLiveShowNum() {
        return liveShowNum;
    }

    public void setLiveShowNum(int liveShowNum) {
        this.liveShowNum = liveShowNum;
    }
}
