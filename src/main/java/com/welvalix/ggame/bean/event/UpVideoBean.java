/*
 * Carries one int, avid, which reads 0 until setAvid is called.
 */
package com.welvalix.ggame.bean.event;

public class UpVideoBean {
    private int avid;

    public int getAvid() {
        return avid;
    }

    public void setAvid(int avid) {
        this.avid = avid;
    }
}
