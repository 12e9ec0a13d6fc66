/*
 * Collects a url, a tag and string params, then build() turns them into a GET Call on the shared
 * client.
 */
package com.gz.utils.http.builder;

import com.gz.utils.http.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求：参数拼在 url 的查询串中
 */
public class GetBuilder {
    private String url;
    private Object tag;
    private Map<String, String> params;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public Call build() {
        // HttpUrl.get throws IllegalArgumentException for a url that is malformed or not http or
        // https.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter percent-encodes and appends after any query already in url,
                // e.g. base ?a=1 plus {b="x y"} gives ?a=1&b=x%20y; a null value is sent as the
                // text "null".
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // A null tag leaves the request untagged.
        Request request = new Request.Builder().url(urlBuilder.build()).tag(tag).get().build();
        return OkHttpUtils.getOkHttpClient().newCall(request);
    }
}
