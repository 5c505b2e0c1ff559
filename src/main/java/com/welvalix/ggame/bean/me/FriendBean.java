/*
 * Holds one friend's profile: id, signature, name, avatar path, sex, year text, guild name and
 * guild flag, plus an add-friend marker and a level. Only some fields have setters or getters, and
 * the avatar getter builds a full address from the stored path instead of returning it as stored.
 */
package com.welvalix.ggame.bean.me;

import com.welvalix.ggame.common.AppConfig;

import java.io.Serializable;

public class FriendBean implements Serializable {
    private int friendId;
    private String friendAutograph;
    private String friendName;
    private String friendAvatar;
    private int friendSex;
    private String friendYear;
    private String friendGuildName;//公会名称
    private boolean isGuild;

    /**
     * The pair isGuild and setGuild matches the field name isGuild, so tools that derive property
     * names from accessors see a property named guild.
     */
    public boolean isGuild() {
        return this.isGuild;
    }

    public void setGuild(boolean isGuild) {
        this.isGuild = isGuild;
    }

    private String isAddFriend;

    private int friendLevel;


    public String getFriendYear() {
        return friendYear;
    }

    public String getFriendAutograph() {
        return friendAutograph;
    }

    public void setFriendAutograph(String friendAutograph) {
        this.friendAutograph = friendAutograph;
    }


    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendAvatar() {
        // Joins AppConfig.fileUploadBaseUrl with the stored path; with a base X and path a/b.png
        // the result is Xa/b.png, and if the avatar was never set, string joining appends the text
        // null.
        return AppConfig.fileUploadBaseUrl + friendAvatar;
    }

    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }

    public int getFriendSex() {
        return friendSex;
    }

}
