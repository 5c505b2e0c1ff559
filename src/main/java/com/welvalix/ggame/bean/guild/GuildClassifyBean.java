/*
 * Serializable tag entry with read-only id, name and creation time, plus an int checkedState,
 * default 0, that callers may set.
 */
package com.welvalix.ggame.bean.guild;

import java.io.Serializable;

public class GuildClassifyBean implements Serializable {
    private String tagId;
    private String tagName;
    private String createTime;
    private int checkedState;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getCheckedState() {
        return checkedState;
    }

    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
    }
}
