/*
 * Reads device identifiers and build details for use as request parameters. The IMEI path picks
 * its source by API level and permission: from Android 10 on, and on 6 to 9 without
 * READ_PHONE_STATE, it asks SDKDataUtils for a stored custom value, and otherwise it reads
 * TelephonyManager. An empty brand or OS release falls back to a fixed Chinese message, an empty
 * Android ID or MAC falls back to an empty string, and successful brand, release and Android ID
 * reads are logged.
 */
package com.vivo.sdk.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.utils.LogUtils;

public class PhoneUtils {

    public static String getIMEI(Context context) {
        String imei = "";
        // API 29 and up always use the custom value whatever the permissions. API 23 to 28 check
        // READ_PHONE_STATE at runtime against SDKUtils.getApp() rather than the passed context.
        // Below 23 runtime checks do not apply, so the telephony read is tried directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imei = SDKDataUtils.getCustomIMEI(context, "imei_");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SDKUtils.getApp(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = getIMEIInOldVersion(context);
            } else {
                imei = SDKDataUtils.getCustomIMEI(context, "imei_");
            }
        } else {
            imei = getIMEIInOldVersion(context);
        }
        return imei;
    }

    /**
     * 获取IMEI
     * 需要和READ_PHONE_STATE权限,但Android10有单独适配
     */
    @SuppressLint("MissingPermission")
    private static String getIMEIInOldVersion(Context context) {
        String result = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives an empty string, while a failed or empty getDeviceId
        // read gives "0", so callers can tell the two cases apart.
        if (telephonyManager == null) {
            return result;
        }
        String tmpIMEI = "";
        try {
            tmpIMEI = telephonyManager.getDeviceId();
        } catch (Exception e) {
            LogUtils.e("获取IMEI失败:" + e);
        }
        if (TextUtils.isEmpty(tmpIMEI)) {
            result = "0";
        } else {
            result = tmpIMEI;
        }
        return result;
    }

    /**
     * 获取设备Androidid
     *
     * @param context 上下文
     * @return 返回Androidid
     */
    public static String getAndroidId(Context context) {
        String androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);//获取Androidid
        // On success logs the identifier under the tag phoneData; a null or empty value becomes an
        // empty string.
        if (androidid != null && !TextUtils.isEmpty(androidid)) {
            Log.d("phoneData", "Androidid是" + androidid);
            return androidid;
        }
        return "";
    }

    /**
     * 获取设备的品牌
     *
     * @param context 上下文
     * @return 返回品牌信息
     */
    public static String getManufacturer(Context context) {
        String manufacturer = Build.BRAND;
        if (manufacturer != null && !TextUtils.isEmpty(manufacturer)) {
            Log.d("phoneData", "设备品牌是" + manufacturer);
            return manufacturer;
        }
        // Unlike the Android ID and MAC getters, an empty brand or release returns a Chinese
        // placeholder message rather than an empty string, and callers send that text as the
        // value.
        return "获取不到设备品牌";
    }

    /**
     * 获取设备的系统版本号
     *
     * @param context 上下文
     * @return 返回系统版本号
     */
    public static String getVersion(Context context) {
        String version = android.os.Build.VERSION.RELEASE;//获取系统版本
        if (version != null && !TextUtils.isEmpty(version)) {
            Log.d("phoneData", "设备系统版本号是" + version);
            return version;
        }
        return "获取不到当前设备系统版本号";
    }

    /**
     * 获取设备的Mac地址
     *
     * @param context 上下文
     * @return Mac地址
     */
    public static String getMacAddress(Context context) {
        String result = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return result;
        }
        String tmpMac = "";
        try {
            // If getConnectionInfo returns null, the NullPointerException is caught like any other
            // failure and tmpMac stays empty, so every failure path returns an empty string.
            tmpMac = wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            LogUtils.e("获取Mac失败:" + e);
        }
        if (tmpMac == null) {
            result = "";
        } else {
            result = tmpMac;
        }
        return result;
    }
}
