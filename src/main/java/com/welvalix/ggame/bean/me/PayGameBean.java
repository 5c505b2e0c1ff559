/*
 * Serializable payment summary for one game: its name, a total and its payment records, exposed
 * only through getters, with getRecords returning the list field itself.
 */
package com.welvalix.ggame.bean.me;

import java.io.Serializable;
import java.util.List;

public class PayGameBean implements Serializable {
    private int gameId;
    private String gameName;
    private int total;
    private List<PayRcordModel> list;

    public String getGameName() {
        return gameName;
    }

    public int getTotal() {
        return total;
    }

    public List<PayRcordModel> getRecords() {
        return list;
    }
}
