/*
 * Plain data holder for a shared account: username, password, type, session ID and numeric ID,
 * each with a getter and setter and no checks. The int id is 0 until set, and the strings are null
 * until set.
 */
package com.gz.account.share.bean;

/**
 * 共享的用户信息
 */
public class UserBean {
    private String username;
    private String password;
    private String type;
    private String sessionId;
    private int id;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
