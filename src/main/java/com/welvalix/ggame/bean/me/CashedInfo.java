/*
 * Serializable result holding a total count and a list of paid-game entries, readable only through
 * its two getters.
 */
package com.welvalix.ggame.bean.me;

import java.io.Serializable;
import java.util.List;

public class CashedInfo implements Serializable {
    private int total;
    private List<PayGameBean> list;

    public List<PayGameBean> getPayGameList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
