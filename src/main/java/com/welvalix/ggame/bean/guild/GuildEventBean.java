/*
 * Serializable guild event entry of which only the content text and creation time are readable;
 * its ids have no getters.
 */
package com.welvalix.ggame.bean.guild;

import java.io.Serializable;

public class GuildEventBean implements Serializable {
    private String guildEventId;
    private String guildEventContent;
    private String guildId;
    private String createTime;

    public String getGuildEventContent() {
        return guildEventContent;
    }

    public String getCreateTime() {
        return createTime;
    }
}
