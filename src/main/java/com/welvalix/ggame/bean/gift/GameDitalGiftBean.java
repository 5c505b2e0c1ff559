/*
 * Serializable gift entry with read-only type, name and description, plus an int status that
 * defaults to 0 and is the one field callers can change.
 */
package com.welvalix.ggame.bean.gift;

import java.io.Serializable;

public class GameDitalGiftBean implements Serializable {
    private String typeDesc;
    private String giftName;
    private String giftType;
    private int status;

    public String getGiftType() {
        return giftType;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
