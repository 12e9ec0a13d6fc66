/*
 * Adds the common parameters, a 16-character random nonceStr and the current Unix time in seconds
 * to the caller's map, which is changed in place. It then signs the map and returns it as a JSON
 * object string.
 */
package com.vivo.sdk.user.util;

import android.content.Context;

import com.vivo.sdk.common.util.EnvelopedDataUtil;
import com.belreza.sdk.pay.PayEnvelopedDataUtil;
import com.vivo.sdk.common.util.SDKUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用户模块的签名工具类<br>
 */
public class UserEnvelopedDataUtil extends EnvelopedDataUtil {

    /**
     * 将待发送的数据发包成字符串（会向传入的map中追加公共参数）
     */
    public static String toEnveloped(Map<String, String> params, Context context) {
        params.putAll(commonData(context));
        params.put("nonceStr", SDKUtils.getRandomString(16));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        Map<String, String> signMap = PayEnvelopedDataUtil.signMapData(params);
        JSONObject jsonObject = new JSONObject(signMap);
        return jsonObject.toString();
    }
}
