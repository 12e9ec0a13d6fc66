/*
 * Reads the app's manifest meta-data Bundle. A failed lookup and an app with no meta-data both
 * give a new empty Bundle, so callers such as SDKParams never receive null.
 */
package com.belreza.h5.game.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class DataUtils {

    /**
     * 读取 application 的 meta-data 配置，没有时返回空的 Bundle
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }
}
