/*
 * Holder for an IM message's JSON content, read through getters only. type decides which of the
 * other fields a message uses.
 */
package com.welvalix.ggame.bean;

/**
 * IM message payload (JSON content of an IM message): type 0 text, 1 image, 2 voice, 4 link.
 */
public class IMessageBean {
    private int type;
    private String content;
    private String url;
    private String second;
    private String nickName;
    private String groupName;
    private String linkPath;
    private String title;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getSecond() {
        return second;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public String getTitle() {
        return title;
    }
}
