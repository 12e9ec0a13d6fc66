package com.belreza.sdk.utils;

/**
 * RequestTask 的结果回调（主线程）
 */
public interface ReqResult {

    // 服务器的应答，失败时为 null
    void requestResult(String result);
}
