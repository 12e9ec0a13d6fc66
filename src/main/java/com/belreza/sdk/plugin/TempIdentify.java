/*
 * Lazily created singleton that answers identity-verification and adulthood questions by reading
 * the current UToken from TempSDK on every call, so answers always follow the token TempSDK holds
 * at that moment.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UToken;

/**
 * 实名信息：取自登录认证结果，未登录时都为 false
 */
public class TempIdentify {

    private static TempIdentify instance;

    private TempIdentify() {
    }

    public static TempIdentify getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each creating one.
        if (instance == null) {
            synchronized (TempIdentify.class) {
                if (instance == null) {
                    instance = new TempIdentify();
                }
            }
        }
        return instance;
    }

    // 是否已实名
    public boolean isIdentify() {
        UToken uToken = TempSDK.getInstance().getUToken();
        // Both checks return false whenever getUToken returns null, before looking at any token
        // field.
        return uToken != null && uToken.isIdentify();
    }

    // 是否成年
    public boolean isAudlt() {
        UToken uToken = TempSDK.getInstance().getUToken();
        return uToken != null && uToken.isAdult();
    }
}
