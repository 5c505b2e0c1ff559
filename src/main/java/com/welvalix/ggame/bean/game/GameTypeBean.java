/*
 * Serializable category grouping that pairs a category id and name with the GameBean list it
 * contains, all read-only from outside.
 */
package com.welvalix.ggame.bean.game;

import java.io.Serializable;
import java.util.List;

public class GameTypeBean implements Serializable {
    private String categoryId;
    private String categoryName;
    private List<GameBean> gameList;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<GameBean> getGameList() {
        return gameList;
    }
}
