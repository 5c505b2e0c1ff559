/*
 * Serializable category entry with read-only id, name and creation time, plus a mutable int
 * checkedState that defaults to 0 and is the only value callers can change.
 */
package com.welvalix.ggame.bean.game;

import java.io.Serializable;

public class GameClassifyBean implements Serializable {
    private String categoryId;
    private String categoryName;
    private String categoryCreateTime;
    private int checkedState;

    public int getCheckedState() {
        return checkedState;
    }

    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
