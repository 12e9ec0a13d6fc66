/*
 * Converts the page's JSON into string maps, adds order, app and device fields, and signs each
 * map. Signing sorts the keys, joins them as key=value with &, appends the app key and takes the
 * lowercase MD5 hex digest as "sign". toEnveloped and toEnvelopedforPay both add common fields to
 * the caller's map, call signMapData and serialize the result. The pay variant adds different
 * fields, drops null values and embeds customInfo as a nested object. setPayData and the envelope
 * methods change the map they are given.
 */
package com.belreza.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;

import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息数据处理类，负责 - 对账户信息等参数进行包装
 * - 对所有参数进行签名
 */
public class PayEnvelopedDataUtil {

    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            // Plain String order by character code, so uppercase sorts before lowercase and
            // "amount" comes before "appId" ('m' before 'p').
            return str1.compareTo(str2);
        }
    }

    public static HashMap<String, String> toHashMap(String params) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // On a parse error the exception is printed and the pairs read so far are returned,
            // possibly an empty map.
            JSONObject jsonObj = new JSONObject(params);
            Iterator<String> iter = jsonObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object obj = jsonObj.get(key);
                // Integers are written without decimals; every other value goes through getString,
                // which turns numbers, booleans and nested JSON into text.
                if (obj instanceof Integer)
                    map.put(key, jsonObj.getInt(key) + "");
                else
                    map.put(key, jsonObj.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static Map<String, String> setPayData(TempPayParam userPayParams, Map<String, String> params) {
        // These keys overwrite any same-named values that came from the page.
        params.put("productId", userPayParams.getProductId()); // 产品ID
        params.put("productName", userPayParams.getProductName()); // 产品名称（即物品名称）
        // An empty or null description falls back to the product name.
        params.put("productDesc", TextUtils.isEmpty(userPayParams.getProductDesc()) ? userPayParams.getProductName() : userPayParams.getProductDesc());// 产品描述

        params.put("amount", userPayParams.getAmount() + "");
        params.put("cpOrderNo", userPayParams.getCpOrderNo());
        params.put("roleId", userPayParams.getRoleId());
        params.put("roleName", userPayParams.getRoleName());
        params.put("uid", userPayParams.getUid());
        params.put("serverId", userPayParams.getServerId());

        params.put("platform", "2"); // 平台类型
        params.put("method", "addOrderInfo");
        params.put("sdkVersion", DevelopInfoUtils.getInstance().getSDKVersion()); // SDK信息
        params.put("sessionId", userPayParams.getSessionId()); // 用户关联ID

        return params;
    }

    /**
     * 添加公共参数后签名，返回 JSON 字符串
     */
    public static String toEnveloped(Map<String, String> params, Context context) {
        // Adds a 16-character random nonce and the time in whole seconds; for example 12345678 ms
        // becomes "12345".
        params.put("nonceStr", getRandomString(16));
        params.put("appId", DevelopInfoUtils.getInstance().getAppID() + "");
        params.put("imei", PhoneUtils.getPhoneIMEI(context));
        params.put("mac", PhoneUtils.getPhoneMAC(context));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));

        Map<String, String> signData = signMapData(params);
        return new JSONObject(signData).toString();
    }

    public static String toEnvelopedforPay(Map<String, String> params, Context context) {
        // Unlike toEnveloped there is no nonceStr or mac; channelId and appType "1" are added
        // instead.
        params.put("appId", DevelopInfoUtils.getInstance().getAppID() + "");
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("channelId", TempSDK.getInstance().getLogicChannel() + "");
        params.put("imei", PhoneUtils.getPhoneIMEI(context));
        params.put("appType", "1");


        Map<String, String> signData = signMapData(params);
        JSONObject jsonObj = new JSONObject();
        for (String key : signData.keySet()) {
            String value = signData.get(key);
            // Null values are left out of the JSON object.
            if(value == null)
                continue;
            // A customInfo value that contains braces is embedded as a nested object, for example
            // {"a":1} rather than the string "{\"a\":1}"; if it fails to parse, the key is left
            // out.
            if (key.equals("customInfo") && value.contains("{") && value.contains("}")) {
                try {
                    jsonObj.put(key, new JSONObject(value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    jsonObj.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObj.toString();
    }

    public static Map<String, String> signMapData(Map<String, String> data) {
        if (data == null)
            return new HashMap<>();

        // The sorted TreeMap is a new map, so the "sign" entry added below goes into it and not
        // into the caller's map.
        Map<String, String> bodyMap = sortMapByKey(data);
        Set<String> set = bodyMap.keySet();
        StringBuffer sb = new StringBuffer();
        int i = 1;
        for (String key : set) {
            // 拼接新的字符串
            sb.append(key + "=" + bodyMap.get(key) + (i == set.size() ? "" : "&"));
            i++;
        }
        // 日志中不输出 AppKey
        String beforeStr = sb.toString();
        // The app key is appended with no separator, as in "a=1&b=2KEY", and is kept out of the
        // logged string.
        sb.append(DevelopInfoUtils.getInstance().getAppKey());

        String md5Encode = getMD5(sb.toString());
        LogUtils.i("加密前：" + beforeStr, "加密后：" + md5Encode);

        // sign is added after hashing, so it is not part of the signed text; an incoming "sign"
        // key would be hashed and then overwritten.
        bodyMap.put("sign", md5Encode);
        return bodyMap;
    }

    private static String getMD5(String content) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII values.
            md.update(content.getBytes());
            byte tmp[] = md.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = tmp[i];
                // The byte is sign-extended to int before >>>, so & 0xf keeps only the high
                // nibble: byte 0xAB gives 0xA, then 0xB, written as "ab".
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 对原始Map进行排序
     */
    private static Map<String, String> sortMapByKey(Map<String, String> map) {
        // An empty map yields null rather than an empty sorted map.
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());

        sortMap.putAll(map);

        return sortMap;
    }

    private static String getRandomString(int length) { // length表示生成字符串的长度

        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        Random random = new Random();

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < length; i++) {

            // Each character is drawn uniformly from the 62 letters and digits in base.
            int number = random.nextInt(base.length());

            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
}
