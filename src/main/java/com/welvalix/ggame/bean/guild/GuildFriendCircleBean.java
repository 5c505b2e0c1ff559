/*
 * Serializable post in a guild circle holding author, region, text, image paths, time, likes and
 * comments. The like list is created on first request when absent, while the other lists are
 * returned as stored and may be null.
 */
package com.welvalix.ggame.bean.guild;

import com.welvalix.ggame.bean.UserBean;

import java.io.Serializable;
import java.util.List;

public class GuildFriendCircleBean implements Serializable {
    private int circleId;
    private int guildId;
    private String region;
    private UserBean user;
    private String title;
    private String content;
    private List<String> imageAry;
    private long createTime;
    private List<GuildTightBean> tightList;
    private List<GuildCommentBean> commentList;

    public List<String> getImageAry() {
        return imageAry;
    }

    public int getCircleId() {
        return circleId;
    }

    /**
     * Returns the stored list itself, so additions by callers change this post and later calls see
     * them.
     */
    public List<GuildTightBean> getTightList() {
        // A post with no likes gets an empty list, so a first like can be added to it locally.
        if (tightList == null) {
            tightList = new java.util.ArrayList<GuildTightBean>();
        }
        return tightList;
    }

    public List<GuildCommentBean> getCommentList() {
        return commentList;
    }

    public String getRegion() {
        return region;
    }

    public long getCreateTime() {
        return createTime;
    }

    public UserBean getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }
}
