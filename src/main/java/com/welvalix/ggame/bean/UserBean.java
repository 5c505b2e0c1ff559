/*
 * Plain Serializable holder whose private fields are read through getters, several of which return
 * the same field under different names, plus one derived avatar address. Since stored logins are
 * restored by Java deserialization, renaming, retyping or removing a field changes what a saved
 * user reads back as.
 */
package com.welvalix.ggame.bean;

import com.welvalix.ggame.common.AppConfig;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server sends it: the logged-in user (login "data", saved to preferences by Java
 * serialization with its session and encoded password), a chat partner, a guild member or a
 * nearby user. Screens read the same value under different names (avatar, sex, signature,
 * phone); those getters share one field.
 */
public class UserBean implements Serializable {
    /**
     * Pinned so saved users still deserialize after compatible changes; without it Java derives an
     * ID from the class shape, which shifts with any member edit.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id and userId are separate fields; getUid returns userId, not id.
     */
    private int id;
    private int userId;
    private int guildId;
    private int score;
    private int grade;
    private int wealth;
    private int gold;
    private int flowerCount;
    private int height;
    private int userDistance;
    private boolean friend;
    /**
     * Boxed, so it can be null; callers that unbox it must check first.
     */
    private Integer gender;
    private String userName;
    private String password;
    private String nickName;
    private String summary;
    private String phone;
    private String signature;
    /** Path under AppConfig.fileUploadBaseUrl, or a full address. */
    private String avatar;
    private String sex;
    private String birthday;
    private String birthYear;
    private String province;
    private String city;
    private String email;
    private String session;
    private String token;
    private String blackState;
    private String activeTime;
    private String qrCode;
    /**
     * Shared by getMeasurement and getWaist. The list is returned as is, so changes a caller makes
     * show up in this object.
     */
    private List<String> measurement;

    public int getId() {
        return id;
    }

    /** Same value as getUserId. */
    public int getUid() {
        return userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getGrade() {
        return grade;
    }

    public int getWealth() {
        return wealth;
    }

    public void setWealth(int wealth) {
        this.wealth = wealth;
    }

    public int getGold() {
        return gold;
    }

    public int getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }

    public int getHeight() {
        return height;
    }

    /** Distance from this device in metres (nearby users). */
    public int getUserDistance() {
        return userDistance;
    }

    public boolean isFriend() {
        return friend;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * getPhone, getPhoneNumber and getAccount all return this one phone field.
     */
    public String getPhone() {
        return phone;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public String getAccount() {
        return phone;
    }

    /**
     * This getter and the four after it (getSign, getAutograph, getUserIntro, getUserContent) all
     * return the same signature field.
     */
    public String getSignature() {
        return signature;
    }

    public String getSign() {
        return signature;
    }

    public String getAutograph() {
        return signature;
    }

    public String getUserIntro() {
        return signature;
    }

    public String getUserContent() {
        return signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The avatar as a full address (a bare path gets AppConfig.fileUploadBaseUrl in front). */
    public String getAvatarUrl() {
        // A null avatar stays null, and anything starting with "http" (so also "https") is
        // returned unchanged. Any other value, e.g. "a/b.png", becomes fileUploadBaseUrl +
        // "a/b.png" with no separator added, so the slash must be in the base or the path.
        if (avatar == null || avatar.startsWith("http")) {
            return avatar;
        }
        return AppConfig.fileUploadBaseUrl + avatar;
    }

    /**
     * This and getUserAvatarUrl resolve through getAvatarUrl, whereas getAvatar returns the raw
     * stored value.
     */
    public String getUserAvatar() {
        return getAvatarUrl();
    }

    public String getUserAvatarUrl() {
        return getAvatarUrl();
    }

    /** Sex as its label ("男"/"女"). */
    public String getSex() {
        return sex;
    }

    /**
     * getSex, getUserSex and getSexLabel share this string, which is separate from the numeric
     * gender field.
     */
    public String getUserSex() {
        return sex;
    }

    public String getSexLabel() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Read from its own field, not derived from birthday.
     */
    public String getUserBirthYear() {
        return birthYear;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Kept with the saved login user, so it is restored along with the rest of the object.
     */
    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /** "1" = blacklisted. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** "1" blocked by me, "0" not. */
    public String getBlackState() {
        return blackState;
    }

    public void setBlackState(String blackState) {
        this.blackState = blackState;
    }

    /** Last active time, unix seconds. */
    public String getUserActiveTime() {
        return activeTime;
    }

    public String getQrCode() {
        return qrCode;
    }

    /** Body measurements, joined with ',' for display. */
    public List<String> getMeasurement() {
        return measurement;
    }

    public List<String> getWaist() {
        return measurement;
    }
}
