/*
 * Serializable single payment record; of its six fields only the coin amount can be read, through
 * getCoin.
 */
package com.welvalix.ggame.bean.me;

import java.io.Serializable;

public class PayRcordModel implements Serializable {
    private int id;
    private int payGameId;
    private int userId;
    private int actId;
    private int coin;
    private String createTime;

    public int getCoin() {
        return coin;
    }
}
