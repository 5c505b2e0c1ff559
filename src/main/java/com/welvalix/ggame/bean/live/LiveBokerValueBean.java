/*
 * Holds one boker currency record as plain fields with getters and setters, and gives records a
 * natural order by their createTime text so a list of them can be sorted directly.
 */
package com.welvalix.ggame.bean.live;

/**
 * Boker currency number models.
 *
 */
public class LiveBokerValueBean implements Comparable{
    private int bokerId;
    private int bokerCurrencyNumber;
    private String createTime;
    private int activityName;
    private int activityId;


    public int getBokerId() {
        return bokerId;
    }

    public void setBokerId(int bokerId) {
        this.bokerId = bokerId;
    }

    public int getBokerCurrencyNumber() {
        return bokerCurrencyNumber;
    }

    public void setBokerCurrencyNumber(int bokerCurrencyNumber) {
        this.bokerCurrencyNumber = bokerCurrencyNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getActivityName() {
        return activityName;
    }

    public void setActivityName(int activityName) {
        this.activityName = activityName;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }


    @Override
    public int compareTo(Object o) {
        // The order is plain string order on createTime, so it follows time order only when every
        // string uses the same fixed-width layout; a null createTime on either record throws, and
        // a non-LiveBokerValueBean argument throws ClassCastException.
        String  t = ((LiveBokerValueBean)o).getCreateTime();
        return createTime.compareTo(t);
    }
}
