/*
 * Wraps a single list of RankModel entries; the getter and setter pass the list reference through
 * without copying it.
 */
package com.welvalix.ggame.bean.event;

import java.util.List;

public class GetRankListBean {

    private List<RankModel> actsignuplist;

    public List<RankModel> getActsignuplist() {
        return actsignuplist;
    }

    public void setActsignuplist(List<RankModel> actsignuplist) {
        this.actsignuplist = actsignuplist;
    }
}
