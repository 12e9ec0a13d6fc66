/*
 * Wraps an X5 WebResourceRequest so code written against the platform
 * android.webkit.WebResourceRequest can read it. Every getter returns what the wrapped request
 * returns, without conversion, and the private constructor forces creation through adapter.
 */
package com.belreza.h5.game.web;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

/**
 * 把 X5 的 WebResourceRequest 转成系统的 android.webkit.WebResourceRequest
 */
public class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {

    private final WebResourceRequest mRequest;

    private WebResourceRequestAdapter(WebResourceRequest request) {
        mRequest = request;
    }

    public static android.webkit.WebResourceRequest adapter(WebResourceRequest request) {
        // A null request gives null rather than a wrapper, so mRequest is never null inside an
        // instance.
        return request == null ? null : new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return mRequest.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mRequest.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return mRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mRequest.getRequestHeaders();
    }
}
