/*
 * Builds a URL-encoded form body from a map, posts it through the Https helper, and returns that
 * helper's response text.
 */
package com.belreza.sdk.utils;

import com.vivo.sdk.common.http.Https;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单 POST 请求
 */
public class HttpUtils {

    // 参数按 k=v&k=v 编码（null 写作 "null"），返回服务器的应答，失败返回 null
    public static String httpPost(String url, Map<String, ?> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // The separator goes only between pairs, e.g. {a=1, b="x y"} gives a=1&b=x+y; pair
                // order follows the map's iteration order.
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch does not occur in
            // practice.
            LogUtils.e("httpPost", e);
            return null;
        }
        return Https.postDownloadJson(url, body.toString());
    }
}
