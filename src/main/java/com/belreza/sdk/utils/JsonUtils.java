/*
 * Signs a request's parameter map. Every value is converted to a string, with null becoming
 * "null", and the result goes to PayEnvelopedDataUtil.signMapData; only that result's "sign" entry
 * is returned.
 */
package com.belreza.sdk.utils;

import com.belreza.sdk.pay.PayEnvelopedDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数签名
 */
public class JsonUtils {

    // 与 PayEnvelopedDataUtil.signMapData 同一签名规则：按 key 排序拼接 k=v&k=v，加 AppKey 取 MD5
    public static String reqDataMD5(Map<String, ?> params) {
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            data.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return PayEnvelopedDataUtil.signMapData(data).get("sign");
    }
}
