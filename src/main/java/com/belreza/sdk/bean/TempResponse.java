/*
 * Generic response envelope of code, msg and data. TempSDK.parseAuthResult treats code 0 with
 * non-null data as success.
 */
package com.belreza.sdk.bean;

/**
 * 服务器返回的数据结构
 */
public class TempResponse<T> {

    private int code;   //0 成功
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
