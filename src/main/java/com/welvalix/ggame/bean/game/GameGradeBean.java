/*
 * Serializable pair of love and hate counts for a game; only these two counts have getters.
 */
package com.welvalix.ggame.bean.game;

import java.io.Serializable;

public class GameGradeBean implements Serializable {
    private int gameId;
    private int love;
    private int hate;
    private int id;

    public int getLove() {
        return love;
    }

    public int getHate() {
        return hate;
    }
}
