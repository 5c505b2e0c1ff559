/*
 * Serializable record of one gift held by a user, with creation and expiry times, status, name and
 * name space all as Strings and read-only from outside.
 */
package com.welvalix.ggame.bean.gift;

import com.welvalix.ggame.common.AppConfig;

import java.io.Serializable;

public class UserGiftBean implements Serializable {
    /**
     * giftDesc, gameName, gameId and giftType have no getter, so they are carried but not exposed.
     */
    private String giftDesc;
    private String gameLogo;
    private String gameName;
    private String nameSpace;
    private String gameId;
    private String giftName;
    private String giftStatus;
    private String giftType;
    private String createTime;
    private String expireTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getGiftStatus() {
        return giftStatus;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGameLogoUrl() {
        return AppConfig.imageUploadBaseUrl + gameLogo;
    }
}
