/*
 * Splits boker records into an open list and a closed list, which callers fill and read through
 * setters and getters.
 */
package com.welvalix.ggame.bean.live;

import java.util.List;

/**
 * Open and close boker beans.
 *
 */
public class LiveCloseOpenBokerBean {
    /**
     * Both lists are package-private and start null; each setter stores the given list itself, so
     * later edits to it show through the getter.
     */
    List<LiveBokerBean> liveBokerBeanOpenList;
    List<LiveBokerBean> liveBokerBeanClosedList;

    public List<LiveBokerBean> getLiveBokerBeanOpenList() {
        return liveBokerBeanOpenList;
    }

    public void setLiveBokerBeanOpenList(List<LiveBokerBean> liveBokerBeanOpenList) {
        this.liveBokerBeanOpenList = liveBokerBeanOpenList;
    }


    public List<LiveBokerBean> getLiveBokerBeanClosedList() {
        return liveBokerBeanClosedList;
    }

    public void setLiveBokerBeanClosedList(List<LiveBokerBean> liveBokerBeanClosedList) {
        this.liveBokerBeanClosedList = liveBokerBeanClosedList;
    }


}
