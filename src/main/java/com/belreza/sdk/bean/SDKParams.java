/*
 * Wraps an application meta-data Bundle and reads its values as strings or ints; a null Bundle
 * behaves like an empty one.
 */
package com.belreza.sdk.bean;

import android.os.Bundle;

/**
 * SDK 配置参数（application 的 meta-data）
 */
public class SDKParams {

    private Bundle metaData;

    public SDKParams(Bundle metaData) {
        this.metaData = metaData;
    }

    // 数字样式的值是 Integer，统一转成字符串；没有时返回 null
    public String getString(String key) {
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    // 没有或不是数字时返回 0
    public int getInt(String key) {
        try {
            // parseInt also throws NumberFormatException on null, so a missing key becomes 0,
            // while a stored 3 reads as "3" and then 3.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
