/*
 * Holds a list of EventModel entries together with a size value stored as a String, so any use as
 * a count needs parsing first.
 */
package com.welvalix.ggame.bean.event;

import java.util.List;

public class EventListBean {
    private List<EventModel> actlist;
    private String size;

    public List<EventModel> getActlist() {
        return actlist;
    }

    public void setActlist(List<EventModel> actlist) {
        this.actlist = actlist;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
