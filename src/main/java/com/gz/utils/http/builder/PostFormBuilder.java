/*
 * Collects a url, a tag and string params, then build() packs the params into a URL-encoded
 * FormBody and returns a POST Call on the shared client.
 */
package com.gz.utils.http.builder;

import com.gz.utils.http.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST 请求：参数作为表单提交
 */
public class PostFormBuilder {
    private String url;
    private Object tag;
    private Map<String, String> params;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public Call build() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // FormBody.add encodes each pair and keeps the map's iteration order; a null value
                // is sent as the text "null".
                formBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Request.Builder.url rejects a malformed url with IllegalArgumentException; with no
        // params, the POST carries an empty form body.
        Request request = new Request.Builder().url(url).tag(tag).post(formBuilder.build()).build();
        return OkHttpUtils.getOkHttpClient().newCall(request);
    }
}
