/*
 * Serializable comment on a guild circle post. Unlike most beans here it has setters, so callers
 * can build one in code, and it resolves the avatar against AppConfig.fileUploadBaseUrl rather
 * than the image base.
 */
package com.welvalix.ggame.bean.guild;

import com.welvalix.ggame.common.AppConfig;

import java.io.Serializable;

public class GuildCommentBean implements Serializable {
    private int commentId;
    /**
     * Write-only: setCircleId exists but nothing reads the value back.
     */
    private int circleId;
    private int userId;
    private String userNickName;
    private String avatar;
    private String content;
    private long createTime;

    public int getCommentId() {
        return commentId;
    }

    /**
     * Concatenates without a separator; a null avatar gives the base followed by the text null.
     */
    public String getAvatarUrl() {
        return AppConfig.fileUploadBaseUrl + avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
