package com.belreza.sdk.constant;

/**
 * SDK 常量
 */
public class TempConstants {

    // 设备激活记录的 SharedPreferences 文件名
    public static final String SP_FILE_ACTIVATION = "temp_sdk_activation";
}
