package com.belreza.sdk.privacy;

/**
 * 用户协议回调
 */
public interface ZW2UserAgrementCallback {

    // 用户同意协议
    void onAgree();
}
