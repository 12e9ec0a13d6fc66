/*
 * Pairs a POST URL with its parameter map for RequestTask. The class offers no setters, so both
 * are fixed at construction.
 */
package com.belreza.sdk.utils;

import java.util.Map;

/**
 * RequestTask 的请求参数
 */
public class RequestParams {

    private Map<String, ?> params;
    private String url;

    public RequestParams(Map<String, ?> params, String url) {
        this.params = params;
        this.url = url;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
