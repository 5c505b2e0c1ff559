package com.welvalix.ggame.bean.event;

import java.util.List;

/**
 * The user's sign-ups, one MyEventBean each.
 */
public class GetMyEventBean {
    /**
     * Named as in the reply. Each item wraps an event rather than being one.
     */
    private List<MyEventBean> actsignuplist;

    public List<MyEventBean> getActsignuplist() {
        return actsignuplist;
    }
}
