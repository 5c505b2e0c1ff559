/*
 * Carries the basic facts of one game category: id, name, image and info text, the same four
 * fields LiveGameTypeBean has, but without its creation time or boker list.
 */
package com.welvalix.ggame.bean.live;

/**
 * The live beans.
 *
 */
public class LiveGameTypeModel {
    /**
     * All fields keep Java defaults, 0 or null, until their setters are called.
     */
    private int liveGameId;
    private String liveGameName;
    private String liveGameImg;
    private String liveGameInfo;

    public int getLiveGameId() {
        return liveGameId;
    }

    public void setLiveGameId(int liveGameId) {
        this.liveGameId = liveGameId;
    }

    public String getLiveGameName() {
        return liveGameName;
    }

    public void setLiveGameName(String liveGameName) {
        this.liveGameName = liveGameName;
    }

    public String getLiveGameImg() {
        return liveGameImg;
    }

    public void setLiveGameImg(String liveGameImg) {
        this.liveGameImg = liveGameImg;
    }

    public String getLiveGameInfo() {
        return liveGameInfo;
    }

    public void setLiveGameInfo(String liveGameInfo) {
        this.liveGameInfo = liveGameInfo;
    }

}
