/*
 * Serializable record of one game's fields, from app id and logo to coin amount and isDone. It
 * declares no accessors, so no field is read or written through methods here.
 */
package com.welvalix.ggame.bean.task;

import java.io.Serializable;

public class PayGameModelBean implements Serializable{
    private String createTime;
    private String gameAppId;
    private String gameAuthCode;
    private int gameCoin;
    private String gameCompany;
    private int gameDownCount;
    private String gameLogo;
    private String gameName;
    private String gameSize;
    private String gameUrl;
    private int id;
    private int isDone;
    private int ruleId;
}
