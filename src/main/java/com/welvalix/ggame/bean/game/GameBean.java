/*
 * Serializable description of one game: identifiers, text details, counts, size, timestamps and a
 * logo path that is turned into a full address on each request. Only a few fields have setters;
 * the rest can be filled only by code that bypasses the accessors, such as deserialization or
 * reflection.
 */
package com.welvalix.ggame.bean.game;

import com.welvalix.ggame.common.AppConfig;

import java.io.Serializable;
import java.util.List;

public class GameBean implements Serializable {
    private int id;
    private int gameId;
    private int gameCid;
    private String gameName;
    /**
     * Unlike the other fields this one is public, so other code can read or overwrite the raw path
     * directly without going through getGameLogoUrl.
     */
    public String gameLogo;
    private String gameUrl;
    private String gameCagegoryName;
    private String gameDescription;
    private String gameAuthCode;
    private List<String> gamePoster;
    private int gameDeveloperId;
    private String gameDeveloperName;
    private int gameType;
    private float gameSize;
    private int gameDownCnt;
    private int gameIsRecommend;
    /**
     * A second download counter beside gameDownCnt; only gameDownCnt has a getter.
     */
    private int gameDownCount;
    private int gameSignCnt;
    private String gameCompany;
    private int isDone;
    private long gameUpdateTime;
    private long createTime;

    public String getGameCagegoryName() {
        return gameCagegoryName;
    }

    public List<String> getGamePoster() {
        return gamePoster;
    }

    /**
     * Plain concatenation with no separator added, so a base of "B/" and a logo of "x.png" give
     * "B/x.png"; a null logo yields the base followed by the text null.
     */
    public String getGameLogoUrl() {
        return AppConfig.imageUploadBaseUrl + gameLogo;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameDownCnt() {
        return gameDownCnt;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public void setGameDescription(String gameDescription) {
        this.gameDescription = gameDescription;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public float getGameSize() {
        return gameSize;
    }

    public String getGameDeveloperName() {
        return gameDeveloperName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public long getGameUpdateTime() {
        return gameUpdateTime;
    }

    public int getGameSignCnt() {
        return gameSignCnt;
    }

    public String getGameCompany() {
        return gameCompany;
    }

    public int getId() {
        return id;
    }
}
