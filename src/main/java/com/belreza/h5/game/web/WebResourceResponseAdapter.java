/*
 * Converts a platform WebResourceResponse into the X5 type by passing mime type, encoding, status
 * code, reason phrase, headers and data stream to the X5 constructor; null maps to null.
 */
package com.belreza.h5.game.web;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * 把系统的 android.webkit.WebResourceResponse 转成 X5 的 WebResourceResponse
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(),
                response.getStatusCode(), response.getReasonPhrase(),
                response.getResponseHeaders(), response.getData());
    }
}
