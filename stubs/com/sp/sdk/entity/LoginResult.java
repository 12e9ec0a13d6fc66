// Stand-in for the channel's sign-in/billing SDK (com.sp.sdk, not served): the sign-in result.
package com.sp.sdk.entity;

public class LoginResult {

    private int status;             //1 成功，404 失败
    private String msg;
    private String username;
    private String session_id;
    private String token;
    private long timestamp;         //登录时间(秒)
    private boolean is_real_auth;   //替身不做实名认证，始终为 false

    public LoginResult(int status, String msg, String username, String session_id, String token, long timestamp) {
        this.status = status;
        this.msg = msg;
        this.username = username;
        this.session_id = session_id;
        this.token = token;
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUsername() {
        return username;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isIs_real_auth() {
        return is_real_auth;
    }
}
