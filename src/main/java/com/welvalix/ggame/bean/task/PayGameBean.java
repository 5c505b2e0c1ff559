/*
 * Serializable pair of a PayTaskGameBean list and one PayRuleBean, readable only through getters,
 * with no setters.
 */
package com.welvalix.ggame.bean.task;

import java.io.Serializable;
import java.util.List;

public class PayGameBean implements Serializable{
    private List<PayTaskGameBean> list;
    private PayRuleBean rule;

    public List<PayTaskGameBean> getList() {
        return list;
    }

    public PayRuleBean getRule() {
        return rule;
    }
}
