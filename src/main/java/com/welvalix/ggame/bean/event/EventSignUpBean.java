/*
 * Carries one int, asid, which reads 0 until setAsid is called.
 */
package com.welvalix.ggame.bean.event;

public class EventSignUpBean {
    private int asid;

    public int getAsid() {
        return asid;
    }

    public void setAsid(int asid) {
        this.asid = asid;
    }
}
