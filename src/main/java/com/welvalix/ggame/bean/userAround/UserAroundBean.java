/*
 * Plain holder for a user entry with id, name, icon, talk text, video cover and video addresses
 * and an upload time. Only the talk text has a getter, so toString is the one way to see the other
 * fields.
 */
package com.welvalix.ggame.bean.userAround;

public class UserAroundBean {
    private int userId;
    private String userName;
    private String userIconUrl;
    private String userTalk;
    private String userVideoCoverUrl;
    private String userVideoUrl;
    private long uploadTime;

    /**
     * Wraps each String field in single quotes without escaping, so a null shows as 'null' and a
     * quote inside a value is printed as is.
     */
    @Override
    public String toString() {
        return "UserAroundBean{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", userIconUrl='" + userIconUrl + '\'' +
                ", userTalk='" + userTalk + '\'' +
                ", userVideoCoverUrl='" + userVideoCoverUrl + '\'' +
                ", userVideoUrl='" + userVideoUrl + '\'' +
                ", uploadTime=" + uploadTime +
                '}';
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTalk() {
        return userTalk;
    }

    public void setUserTalk(String userTalk) {
        this.userTalk = userTalk;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
