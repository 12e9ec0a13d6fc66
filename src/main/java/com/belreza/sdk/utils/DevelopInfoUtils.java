/*
 * Reads developer configuration from the application's meta-data and exposes fixed SDK version
 * strings. Every config getter builds a new SDKParams from the meta-data, so values are read again
 * on each call, and nothing apart from the singleton itself is cached.
 */
package com.belreza.sdk.utils;

import android.content.pm.ApplicationInfo;

import com.belreza.h5.game.utils.DataUtils;
import com.belreza.sdk.bean.SDKParams;
import com.tencent.smtt.sdk.WebView;
import com.vivo.sdk.common.util.SDKUtils;

/**
 * 开发配置信息，取自 application 的 meta-data
 */
public class DevelopInfoUtils {

    /**
     * HttpParamsUtils sends this as yqfm_version, and SDK_VERSION_NAME below as sdkVersionName.
     */
    private static final String SDK_VERSION = "100";          //SDK 版本号
    private static final String SDK_VERSION_NAME = "1.0.0";   //SDK 版本名

    private static DevelopInfoUtils instance;

    private DevelopInfoUtils() {
    }

    public static DevelopInfoUtils getInstance() {
        if (instance == null) {
            synchronized (DevelopInfoUtils.class) {
                if (instance == null) {
                    instance = new DevelopInfoUtils();
                }
            }
        }
        return instance;
    }

    private SDKParams getParams() {
        // Uses the application context from SDKUtils, so no Activity is needed.
        return new SDKParams(DataUtils.getMetaData(SDKUtils.getApp()));
    }

    public int getAppID() {
        return getParams().getInt("YQFM_APPID");
    }

    public String getAppKey() {
        return getParams().getString("YQFM_APPKEY");
    }

    public int getCurrChannel() {
        return getParams().getInt("YQFM_CHANNEL");
    }

    // landscape 或 portrait，未配置时为空串
    public String getOrientation() {
        String orientation = getParams().getString("YQFM_ORIENTATION");
        return orientation == null ? "" : orientation;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    // debug 包打开 WebView 调试
    public void getLogcat() {
        // FLAG_DEBUGGABLE is one bit of ApplicationInfo.flags, so the masked value is non-zero
        // only for debuggable builds. Other builds leave WebView debugging as it was, and nothing
        // here reads any log.
        if ((SDKUtils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
