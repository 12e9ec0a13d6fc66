/*
 * Entry point for HTTP calls. It holds one lazily created OkHttpClient shared by all requests and
 * returns fresh GET and form-POST builders, whose build() creates a Call on that client. Nothing
 * is executed here; the caller runs or enqueues the Call.
 */
package com.gz.utils.http;

import com.gz.utils.http.builder.GetBuilder;
import com.gz.utils.http.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * okhttp 请求入口：OkHttpUtils.get() / post() 构造请求
 */
public class OkHttpUtils {

    private static OkHttpClient mOkHttpClient;

    public static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                if (mOkHttpClient == null) {
                    mOkHttpClient = new OkHttpClient();
                }
            }
        }
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
