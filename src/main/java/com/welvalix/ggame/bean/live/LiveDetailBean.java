/*
 * Holds everything a live room detail view reads about one stream and its boker: title, boker id
 * and value, follow state, avatar, nickname, fan count, guild, stream address, activity flag,
 * viewer count, live type, screenshot and boker type. It is a plain mutable holder in which each
 * field has its own getter and setter with no checks and no derived values, so unset numbers read
 * 0, flags false and strings null.
 */
package com.welvalix.ggame.bean.live;

/**
 * Live details bean.
 *
 */
public class LiveDetailBean {
    /**
     * Title text of the stream; stays null until setLiveTitle is called.
     */
    private String liveTitle;
    private int liveBokerId;            // boker id
    private int liveBokerValue;         // Boker value
    private boolean liveBokerIsAttention;   // Whether the boker is followed
    private String liveBokerImg;        // Boker avatar
    private String liveBokerName;       // Boker nickname
    private int liveBokerFansNumber;    // Boker fan count
    private int liveBokerGuildId;       // Boker guild id
    private String liveBokerGuildName;  // Boker guild name
    private String liveSrc;             // Live streaming address
    private boolean liveIsActiving;     // Whether an activity is running
    private int livePersonNumber;       // Number of people watching live
    /**
     * Stored as a bare int; what each value means is decided by the code that sets and reads it,
     * not here.
     */
    private int liveType;
    private String liveScreenShot;

    /**
     * Kept apart from the live fields and likewise an unchecked int, read back through
     * getBokerType.
     */
    private int bokerType;

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public int getLiveBokerId() {
        return liveBokerId;
    }

    public void setLiveBokerId(int liveBokerId) {
        this.liveBokerId = liveBokerId;
    }

    public int getLiveBokerValue() {
        return liveBokerValue;
    }

    public void setLiveBokerValue(int liveBokerValue) {
        this.liveBokerValue = liveBokerValue;
    }

    /**
     * The boolean getter adds the is prefix to the full field name, giving isLiveBokerIsAttention,
     * so tools that derive property names from accessors see a property named
     * liveBokerIsAttention.
     */
    public boolean isLiveBokerIsAttention() {
        return liveBokerIsAttention;
    }

    public void setLiveBokerIsAttention(boolean liveBokerIsAttention) {
        this.liveBokerIsAttention = liveBokerIsAttention;
    }

    public String getLiveBokerImg() {
        return liveBokerImg;
    }

    public void setLiveBokerImg(String liveBokerImg) {
        this.liveBokerImg = liveBokerImg;
    }

    public String getLiveBokerName() {
        return liveBokerName;
    }

    public void setLiveBokerName(String liveBokerName) {
        this.liveBokerName = liveBokerName;
    }

    public int getLiveBokerFansNumber() {
        return liveBokerFansNumber;
    }

    public void setLiveBokerFansNumber(int liveBokerFansNumber) {
        this.liveBokerFansNumber = liveBokerFansNumber;
    }

    public int getLiveBokerGuildId() {
        return liveBokerGuildId;
    }

    public void setLiveBokerGuildId(int liveBokerGuildId) {
        this.liveBokerGuildId = liveBokerGuildId;
    }

    public String getLiveBokerGuildName() {
        return liveBokerGuildName;
    }

    public void setLiveBokerGuildName(String liveBokerGuildName) {
        this.liveBokerGuildName = liveBokerGuildName;
    }

    public String getLiveSrc() {
        return liveSrc;
    }

    public void setLiveSrc(String liveSrc) {
        this.liveSrc = liveSrc;
    }

    /**
     * Same pattern as the follow flag: the pair isLiveIsActiving and setLiveIsActiving maps to a
     * property named liveIsActiving.
     */
    public boolean isLiveIsActiving() {
        return liveIsActiving;
    }

    public void setLiveIsActiving(boolean liveIsActiving) {
        this.liveIsActiving = liveIsActiving;
    }

    public int getLivePersonNumber() {
        return livePersonNumber;
    }

    public void setLivePersonNumber(int livePersonNumber) {
        this.livePersonNumber = livePersonNumber;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getBokerType() {
        return bokerType;
    }

    public void setBokerType(int bokerType) {
        this.bokerType = bokerType;
    }

    public String getLiveScreenShot() {
        return liveScreenShot;
    }

    public void setLiveScreenShot(String liveScreenShot) {
        this.liveScreenShot = liveScreenShot;
    }
}
