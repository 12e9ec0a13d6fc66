/*
 * Mutable holder for a signed-in user's id, access token, display name and timestamp, filled
 * through setters. uid has only a setter, so this class cannot read it back.
 */
package com.vivo.sdk.user.bean;

/**
 * 登录用户信息
 */
public class VivoLoginBean {
    private String uid;
    private String access_token;
    private String userName;
    private long timestamp;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
