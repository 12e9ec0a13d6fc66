/*
 * Empty payment result type whose toString always returns PayResult{}.
 */
package com.belreza.sdk.bean;

/**
 * 支付结果
 */
public class PayResult {

    @Override
    public String toString() {
        return "PayResult{}";
    }
}
