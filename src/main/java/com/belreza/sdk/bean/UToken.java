/*
 * Login authentication result. Only suc can be changed after creation, so new UToken() stands for
 * failure, with uid 0, a null uToken and every flag false.
 */
package com.belreza.sdk.bean;

/**
 * 登录认证结果
 */
public class UToken {

    private int uid;
    private String uToken;
    private boolean suc;        //认证是否成功
    private boolean identify;   //是否实名
    private boolean adult;      //是否成年

    public int getUid() {
        return uid;
    }

    public String getuToken() {
        return uToken;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public boolean isIdentify() {
        return identify;
    }

    public boolean isAdult() {
        return adult;
    }
}
