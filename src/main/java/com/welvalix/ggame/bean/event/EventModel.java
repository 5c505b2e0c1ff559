/*
 * Holds one event as plain strings, with a setter for every field except details. Its inputs reuse
 * EventIntroBean.NeedcharBean, so a list read from an intro can be stored here unchanged.
 */
package com.welvalix.ggame.bean.event;

import java.io.Serializable;
import java.util.List;

/**
 * One event in the event list (and the user's own sign-up to it: asid, asstatus).
 */
public class EventModel implements Serializable {
    private String id;
    private String asid;
    private String name;
    private String img;
    private String notice;
    private String status;
    private String asstatus;
    private String details;
    /**
     * Same element type as EventIntroBean's needchar, so that getter's result can go straight into
     * setNeedchar here.
     */
    private List<EventIntroBean.NeedcharBean> needchar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAsid() {
        return asid;
    }

    public void setAsid(String asid) {
        this.asid = asid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Kept as a string, so any comparison must be done with equals.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAsstatus() {
        return asstatus;
    }

    public void setAsstatus(String asstatus) {
        this.asstatus = asstatus;
    }

    /**
     * details has no setter, unlike the other fields, so it keeps whatever value the object was
     * built with.
     */
    public String getDetails() {
        return details;
    }

    public List<EventIntroBean.NeedcharBean> getNeedchar() {
        return needchar;
    }

    public void setNeedchar(List<EventIntroBean.NeedcharBean> needchar) {
        this.needchar = needchar;
    }
}
