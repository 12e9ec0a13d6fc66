package com.belreza.sdk;

import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;

/**
 * SDK 回调，游戏按需重写，均在主线程回调
 */
public class TempSDKListener {

    // 全局结果回调
    public void onResult(int code, String msg) {
    }

    // 初始化结果
    public void onInitResult(InitResult result) {
    }

    // 登录认证结果
    public void onAuthResult(UToken authResult) {
    }

    // 注销
    public void onLogout() {
    }

    // 支付结果
    public void onPayResult(PayResult result) {
    }

    // 退出
    public void onExitResult() {
    }
}
