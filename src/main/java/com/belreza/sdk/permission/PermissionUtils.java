/*
 * Checks whether a single runtime permission is granted, using the application context from
 * SDKUtils rather than an Activity, so callers need no Activity at hand.
 */
package com.belreza.sdk.permission;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.vivo.sdk.common.util.SDKUtils;

/**
 * 权限工具
 */
public class PermissionUtils {

    // 权限是否已授予
    public static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(SDKUtils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
