/*
 * Serializable record of one like on a guild circle post: who gave it, when and on which post,
 * with the avatar resolved against AppConfig.fileUploadBaseUrl.
 */
package com.welvalix.ggame.bean.guild;

import com.welvalix.ggame.common.AppConfig;

import java.io.Serializable;

public class GuildTightBean implements Serializable {
    /**
     * circleId and createTime are write-only, so they can be set but not read back through this
     * class.
     */
    private int circleId;
    private int userId;
    private String userNickName;
    private String avatar;
    private long createTime;

    public String getAvatarUrl() {
        return AppConfig.fileUploadBaseUrl + avatar;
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

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
