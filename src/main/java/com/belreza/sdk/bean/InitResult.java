/*
 * Carries the init outcome to the game; sdkExit is fixed at construction, and extension has no
 * setter here.
 */
package com.belreza.sdk.bean;

/**
 * 初始化结果
 */
public class InitResult {

    private boolean sdkExit;    //渠道是否有退出框
    private String extension;   //渠道附加信息

    public InitResult(boolean sdkExit) {
        this.sdkExit = sdkExit;
    }

    public boolean isSDKExit() {
        return sdkExit;
    }

    public String getExtension() {
        return extension;
    }
}
