/*
 * Collects device details for the SDK. Identifiers and brand come from an imported common
 * PhoneUtils, while IMSI, screen size and model are read from Android directly.
 */
package com.belreza.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belreza.sdk.TempSDK;
import com.vivo.sdk.common.util.SDKUtils;

/**
 * 手机信息
 */
public class PhoneUtils {

    public static String getPhoneIMEI(Context context) {
        // The fully qualified name is required because this class has the same simple name as the
        // helper.
        return com.vivo.sdk.common.util.PhoneUtils.getIMEI(context);
    }

    public static String getAndroidID(Context context) {
        return com.vivo.sdk.common.util.PhoneUtils.getAndroidId(context);
    }

    public static String getPhoneMAC(Context context) {
        return com.vivo.sdk.common.util.PhoneUtils.getMacAddress(context);
    }

    // 手机品牌
    public static String getPhoneBrand() {
        return com.vivo.sdk.common.util.PhoneUtils.getManufacturer(SDKUtils.getApp());
    }

    // 获取不到时返回空串
    @SuppressLint("MissingPermission")
    public static String getPhoneIMSI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Gives "" only when the service is missing; getSubscriberId itself can still return
            // null.
            return telephonyManager == null ? "" : telephonyManager.getSubscriberId();
        } catch (Exception e) {
            LogUtils.e("获取IMSI失败:" + e);
            return "";
        }
    }

    // 分辨率，如 1080*1920
    public static String getPhoneResolution() {
        // System resources describe the whole display rather than an Activity window, in pixels,
        // with width first for the current orientation.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    // 手机型号
    public static String getPhoneModelType() {
        return Build.MODEL;
    }

    // oaid 取 imei
    public static String getOAID() {
        // Uses TempSDK's context, not a caller-supplied one.
        return getPhoneIMEI(TempSDK.getInstance().getContext());
    }
}
