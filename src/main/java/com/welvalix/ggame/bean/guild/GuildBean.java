/*
 * Serializable guild profile with ids, counts, name, texts and times, all read-only from outside;
 * the logo is returned as a full address built on each call.
 */
package com.welvalix.ggame.bean.guild;

import com.welvalix.ggame.common.AppConfig;

import java.io.Serializable;

public class GuildBean implements Serializable {
    private int guildId;
    private int guildTagId;
    private int checkState;
    private String guildName;
    private String guildDescription;
    private String guildDeclaration;
    /**
     * Holds the part appended to AppConfig.imageUploadBaseUrl; read it through getGuildLogoUrl to
     * get the combined value.
     */
    private String guildLogoUrl;
    private String guildNotice;
    private String guildType;
    private int guildGameCount;
    private int guildPeopleCount;
    private int guildPresidentId;
    /**
     * guildTagId, checkState, guildDeclaration, guildType and guildIsJoin have no getters, so they
     * never leave this object.
     */
    private int guildIsJoin;
    private String createTime;
    private String signTime;
    private String guildPresident;

    public int getGuildGameCount() {
        return guildGameCount;
    }

    public int getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getGuildPresident() {
        return guildPresident;
    }

    public String getGuildDescription() {
        return guildDescription;
    }

    /**
     * No separator is inserted, so the base must already end with whatever joins it to the stored
     * path.
     */
    public String getGuildLogoUrl() {
        return AppConfig.imageUploadBaseUrl + guildLogoUrl;
    }

    public int getGuildPresidentId() {
        return guildPresidentId;
    }

    public int getGuildPeopleCount() {
        return guildPeopleCount;
    }

    public String getGuildNotice() {
        return guildNotice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSignTime() {
        return signTime;
    }
}
