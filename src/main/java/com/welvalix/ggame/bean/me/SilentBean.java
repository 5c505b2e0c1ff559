package com.welvalix.ggame.bean.me;

import java.io.Serializable;

/**
 * Silent beans.
 *
 */
public class SilentBean implements Serializable {
    /**
     * Getter-only model; isGroup is an int flag rather than a boolean.
     */
    private int userId;//My id
    private int chatWith;//Conversation id
    private int isGroup; //Group chat flag

    public int getUserId() {
        return userId;
    }

    public int getChatWith() {
        return chatWith;
    }

    public int getIsGroup() {
        return isGroup;
    }
}
