/*
 * No setters or constructor exist, so both fields stay null unless they are filled reflectively.
 */
package com.gz.account.share.bean;

/**
 * 共享的账号信息（由 Gson 按字段名 username、password 解析）
 */
public class UserNumberBean {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
