/*
 * Serializable article record exposing title, author, creation time, a wap address and an image
 * path list, all read-only; id, guild id and content have no getters.
 */
package com.welvalix.ggame.bean.guild;

import java.io.Serializable;
import java.util.List;

public class GuildInfomationBean implements Serializable {
    private int informationId;
    private int informationGuildId;
    private String informationTitle;
    private String informationAuthor;
    private String informationContent;
    private String wapUrl;
    private String createTime;
    private List<String> imagePath;

    public String getWapUrl() {
        return wapUrl;
    }

    public String getInformationTitle() {
        return informationTitle;
    }

    public String getInformationAuthor() {
        return informationAuthor;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the stored list directly, which is null if the field was never filled.
     */
    public List<String> getImagePath() {
        return imagePath;
    }
}
