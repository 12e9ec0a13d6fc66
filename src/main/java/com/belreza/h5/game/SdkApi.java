/*
 * Lists the operations a caller can ask of the native side: login, logout, exit, payment,
 * reporting data and showing a toast.
 */
package com.belreza.h5.game;

public interface SdkApi {

    /**
     * 用户登录
     */
    void login();

    /**
     * 用户凭证失效
     */
    void logout();

    /**
     * 退出游戏
     */
    void exit();

    /**
     * 支付
     */
    void pay(String payInfo);

    /**
     * 上报数据
     */
    void submiData(String data);

    /**
     *Toast
     */
    void toast(String data);
}
