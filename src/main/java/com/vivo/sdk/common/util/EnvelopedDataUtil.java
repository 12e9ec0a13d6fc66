/*
 * Builds the parameter maps sent with requests and converts JSON text into string maps. commonData
 * gathers app and device fields. Both builders add a 16-character random nonce and a Unix time in
 * seconds, merge in the common fields, and return whatever PayEnvelopedDataUtil.signMapData makes
 * of the finished map. The JSON helpers work on their own and do not use the map builders.
 */
package com.vivo.sdk.common.util;

import android.content.Context;

import com.belreza.sdk.pay.PayEnvelopedDataUtil;
import com.belreza.sdk.utils.DevelopInfoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvelopedDataUtil {
    /**
     * 是否是json数据结构
     *
     * @param content 需要判断的内容
     * @return true 是 否则 false
     */
    public static boolean isJson(String content) {
        // The literal empty object counts as not JSON; anything else that parses as an object
        // counts as JSON.
        if (content.equals("{}")) {
            return false;
        }
        try {
            new JSONObject(content);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * 转为HashMap
     *
     * @param object jsonObject
     * @return HashMap
     */
    public static HashMap<String, String> toHashMap(String object) {
        HashMap<String, String> data = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(object);

            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Integer values go through getInt and become plain decimal text, and all other
                // values take getString's text form. A JSONException stops the loop and returns
                // the entries added so far, so text that fails to parse gives an empty map.
                if (jsonObject.get(key) instanceof Integer) {
                    data.put(key, jsonObject.getInt(key) + "");
                } else {
                    data.put(key, jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 拼装注册用的数据
     *
     * @param context 上下文
     * @return  Map
     */
    public static Map<String, String> toEnvelopedForReg(Map<String, String> map, Context context) {
        // Changes the caller's map in place. The nonce is set first, then commonData is merged
        // over it, so any caller key that commonData also sets (appId, imei, mac and so on) is
        // replaced. Time is set last, in seconds: 12345678 ms becomes 12345.
        map.put("nonceStr", SDKUtils.getRandomString(16));

        Map<String, String> commonData = commonData(context);
        map.putAll(commonData);

        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return PayEnvelopedDataUtil.signMapData(map);
    }

    /**
     * 获取到后台配置的方法
     *
     * @param context 上下文
     * @param method  请求方法
     * @return  Map
     */
    public static Map<String, String> appConfigData(Context context, String method) {
        // Starts from a fresh commonData map. manufacturer, version and appId are written again
        // using the same calls commonData makes, while method and androidid are added only on this
        // path.
        Map<String, String> map = commonData(context);
        map.put("nonceStr", SDKUtils.getRandomString(16));
        map.put("method", method);
        map.put("androidid", PhoneUtils.getAndroidId(context));
        map.put("manufacturer", PhoneUtils.getManufacturer(context));
        map.put("version", SDKUtils.getVersion(context));
        map.put("appId", String.valueOf(DevelopInfoUtils.getInstance().getAppID()));
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));

        return PayEnvelopedDataUtil.signMapData(map);
    }

    /**
     * 获取公共数据
     *
     * @param context 上下文
     * @return Map
     */
    public static Map<String, String> commonData(Context context) {
        // appType is always the fixed text 1; imei and mac come from PhoneUtils and may be empty
        // strings when those reads fail.
        Map<String, String> map = new HashMap<>();
        map.put("appId", String.valueOf(DevelopInfoUtils.getInstance().getAppID()));
        map.put("imei", PhoneUtils.getIMEI(context));
        map.put("mac", PhoneUtils.getMacAddress(context));
        map.put("appName", SDKUtils.getAppName(context));
        map.put("appType", "1");
        map.put("manufacturer", PhoneUtils.getManufacturer(context));
        map.put("version", SDKUtils.getVersion(context));
        map.put("sdkVersion", DevelopInfoUtils.getInstance().getSDKVersionName());
        return map;
    }
}
