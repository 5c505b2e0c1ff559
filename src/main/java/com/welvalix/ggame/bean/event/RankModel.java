/*
 * Holds one ranking row as four read-only strings; obtainflowers is text, so sorting or adding it
 * needs parsing first.
 */
package com.welvalix.ggame.bean.event;

/**
 * One entry of an event's ranking.
 */
public class RankModel {
    private String id;
    private String nickname;
    private String hardurl;
    private String obtainflowers;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHardurl() {
        return hardurl;
    }

    public String getObtainflowers() {
        return obtainflowers;
    }
}
