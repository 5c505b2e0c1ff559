package com.welvalix.ggame.bean;

import java.io.Serializable;

/**
 * One banner ad: its image url and the target opened on a tap (type 11 = event, id = event id).
 */
public class AdverBean implements Serializable {
    private String adActionUrl;
    /**
     * Only 11 (event) is named. adActionTargetId is read according to this type.
     */
    private int adActionTargetType;
    private int adActionTargetId;

    public String getAdActionUrl() {
        return adActionUrl;
    }

    public int getAdActionTargetType() {
        return adActionTargetType;
    }

    public int getAdActionTargetId() {
        return adActionTargetId;
    }
}
