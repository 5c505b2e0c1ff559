package com.welvalix.ggame.bean.task;

import java.io.Serializable;

/**
 * Serializable task entry tying userId and gameId to a PayGameModelBean. Only id and isCollected
 * can be read through getters.
 */
public class PayTaskGameBean implements Serializable {
    private String createTime;
    private int gameId;
    private int id;
    private int isCollected;//0未领取  1已领取
    private PayGameModelBean payGameModel;
    private int userId;

    public int getId() {
        return id;
    }

    public int getIsCollected() {
        return isCollected;
    }
}
