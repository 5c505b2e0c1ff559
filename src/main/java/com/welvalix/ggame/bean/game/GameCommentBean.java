/*
 * Serializable comment record exposing author id, nickname, text and creation time, with the
 * avatar path prefixed by AppConfig.imageUploadBaseUrl on each read.
 */
package com.welvalix.ggame.bean.game;

import com.welvalix.ggame.common.AppConfig;

import java.io.Serializable;

public class GameCommentBean implements Serializable {
    private int id;
    private String userId;
    private String nickName;
    private String content;
    private String createTime;
    /**
     * This field has no accessor, so it never affects anything that reads through this class.
     */
    private int isDisable;
    private String userImage;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserImageUrl() {
        return AppConfig.imageUploadBaseUrl + userImage;
    }

    public String getContent() {
        return content;
    }
}
