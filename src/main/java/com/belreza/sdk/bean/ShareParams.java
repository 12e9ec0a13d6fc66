/*
 * Empty share parameter type whose toString always returns ShareParams{}.
 */
package com.belreza.sdk.bean;

/**
 * 分享参数
 */
public class ShareParams {

    @Override
    public String toString() {
        return "ShareParams{}";
    }
}
