/*
 * Holds one USER_ENTITY row as nullable boxed fields, so a NULL column maps to null instead of a
 * default such as 0. UserEntityDao creates instances from cursor rows and reads the getters when
 * binding statements; the class has no logic beyond field access, and its setters accept any
 * value, null included.
 */
package com.welvalix.ggame.db;

/**
 * Entity mapped to table "USER_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class UserEntity {

    /**
     * Null until the entity is inserted, after which UserEntityDao.updateKeyAfterInsert sets it to
     * the new row id.
     */
    private Long id;
    private Integer uid;
    private String nickname;
    private String avatar;
    private String phone;
    private Integer gender;
    private String signature;
    private String province;
    private String email;
    private String token;

    public UserEntity() {
    }

    public UserEntity(Long id) {
        this.id = id;
    }

    /**
     * Parameter order is the table's column order; UserEntityDao.readEntity passes cursor columns
     * offset + 0 through offset + 9 in exactly this order, so swapping two parameters of the same
     * type, such as the String ones, would silently swap their values.
     */
    public UserEntity(Long id, Integer uid, String nickname, String avatar, String phone, Integer gender, String signature, String province, String email, String token) {
        this.id = id;
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.phone = phone;
        this.gender = gender;
        this.signature = signature;
        this.province = province;
        this.email = email;
        this.token = token;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
