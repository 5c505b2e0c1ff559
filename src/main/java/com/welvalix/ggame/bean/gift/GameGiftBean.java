/*
 * Serializable gift summary for one game, holding game id, name and type count as Strings; the
 * logo path is returned prefixed with AppConfig.imageUploadBaseUrl.
 */
package com.welvalix.ggame.bean.gift;

import com.welvalix.ggame.common.AppConfig;

import java.io.Serializable;

public class GameGiftBean implements Serializable {
    private String gameName;
    private String gameLogo;
    private String gameId;
    private String typeNum;

    public String getTypeNum() {
        return typeNum;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameLogoUrl() {
        return AppConfig.imageUploadBaseUrl + gameLogo;
    }
}
