/*
 * Callback that receives a request's response text through succeed or an error message through
 * fail.
 */
package com.vivo.sdk.common.interfaces;

/**
 * http 请求结果回调
 */
public interface IHttpListener {
    void succeed(String data);

    void fail(String errorMsg);
}
