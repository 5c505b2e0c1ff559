/*
 * Holds one event's details as strings together with the inputs a sign-up form needs. Only
 * needchar and each input's desc and value can be changed from outside; every other field is
 * read-only once the object exists. Both classes implement Serializable, and Java needs each
 * element type to do so as well, so NeedcharBean must stay Serializable for an intro with inputs
 * to be written out.
 */
package com.welvalix.ggame.bean.event;

import java.io.Serializable;
import java.util.List;

/**
 * Full description of one event and the fields a sign-up must fill in (needchar).
 */
public class EventIntroBean implements Serializable {
    private String id;
    private String type;
    private String name;
    private String details;
    private String time;
    private String mode;
    private String awardnotes;
    private String prizesetting;
    private String reminder;
    private String img;
    private String notice;
    /**
     * status and asstatus are strings, so compare them with equals rather than as numbers.
     */
    private String status;
    private String asid;
    private String asstatus;
    /**
     * Null until set; callers should check it before iterating.
     */
    private List<NeedcharBean> needchar;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public String getTime() {
        return time;
    }

    public String getMode() {
        return mode;
    }

    public String getAwardnotes() {
        return awardnotes;
    }

    public String getPrizesetting() {
        return prizesetting;
    }

    public String getReminder() {
        return reminder;
    }

    public String getImg() {
        return img;
    }

    public String getNotice() {
        return notice;
    }

    public String getStatus() {
        return status;
    }

    public String getAsid() {
        return asid;
    }

    public String getAsstatus() {
        return asstatus;
    }

    public List<NeedcharBean> getNeedchar() {
        return needchar;
    }

    /**
     * Replaces the whole list, so inputs whose value was filled in can be stored back on the
     * intro.
     */
    public void setNeedchar(List<NeedcharBean> needchar) {
        this.needchar = needchar;
    }

    /**
     * One input of the sign-up form: its label (desc), the request key (field) and a shown value.
     */
    public static class NeedcharBean implements Serializable {
        private String desc;
        /**
         * field has no setter, so the request key stays as the object was built while desc and
         * value may be rewritten for display.
         */
        private String field;
        private String value;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getField() {
            return field;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
