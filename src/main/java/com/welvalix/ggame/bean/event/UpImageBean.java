/*
 * Carries one int, aiid, which reads 0 until setAiid is called.
 */
package com.welvalix.ggame.bean.event;

public class UpImageBean {
    private int aiid;

    public int getAiid() {
        return aiid;
    }

    public void setAiid(int aiid) {
        this.aiid = aiid;
    }
}
