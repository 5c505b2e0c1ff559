/*
 * Describes one game category of live streams with its id, name, image, info text and a creation
 * time stored as a long, together with the list of boker records grouped under it.
 */
package com.welvalix.ggame.bean.live;

import java.util.List;

/**
 * Game live beans.
 *
 */
public class LiveGameTypeBean {
    private int liveGameId;
    private String liveGameName;
    private String liveGameImg;
    private String liveGameInfo;
    /**
     * The creation time is a long number here, unlike the createTime strings in the other beans,
     * so it compares numerically rather than as text.
     */
    private long liveGameCreateTime;
    private List<LiveBokerBean> liveBokerBeanList;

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

    public long getLiveGameCreateTime() {
        return liveGameCreateTime;
    }

    public void setLiveGameCreateTime(long liveGameCreateTime) {
        this.liveGameCreateTime = liveGameCreateTime;
    }

    public List<LiveBokerBean> getLiveBokerBeanList() {
        return liveBokerBeanList;
    }

    /**
     * Stores the caller's list reference as given, with no copy or null check, so later edits to
     * that list show through getLiveBokerBeanList.
     */
    public void setLiveBokerBeanList(List<LiveBokerBean> list) {
        this.liveBokerBeanList = list;
    }
}
