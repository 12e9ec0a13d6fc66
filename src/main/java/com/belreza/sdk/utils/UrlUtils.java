/*
 * Builds the SDK endpoint URLs by appending fixed paths to the server base address that TempSDK
 * holds under YQFM_SERVER_URL.
 */
package com.belreza.sdk.utils;

import com.belreza.sdk.TempSDK;

/**
 * SDK 服务器接口地址
 */
public class UrlUtils {

    // 服务器地址，以 / 结尾
    private static String getServerUrl() {
        return TempSDK.getInstance().getURL("YQFM_SERVER_URL");
    }

    // 设备激活
    public static String getPostDeviceInfoUrl() {
        // Plain concatenation, so the result depends on that trailing slash being present in the
        // base.
        return getServerUrl() + "device/activate";
    }

    // 登录认证
    public static String getLoginUrl() {
        return getServerUrl() + "user/getToken";
    }

    // 下单
    public static String getOrderUrl() {
        return getServerUrl() + "pay/getOrderID";
    }
}
