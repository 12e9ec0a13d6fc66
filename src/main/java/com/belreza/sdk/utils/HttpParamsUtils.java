/*
 * Fills a caller-supplied map with common request fields. One method adds the app and channel IDs
 * from meta-data plus the sub-channel, logical channel and version code from TempSDK. The other
 * adds the two SDK version fields. Both overwrite existing keys of the same names.
 */
package com.belreza.sdk.utils;

import com.belreza.sdk.TempSDK;

import java.util.Map;

/**
 * 请求的公共参数
 */
public class HttpParamsUtils {

    public static void getCommonParamDatas(Map<String, Object> map) {
        map.put("appID", DevelopInfoUtils.getInstance().getAppID());
        map.put("channelID", DevelopInfoUtils.getInstance().getCurrChannel());
        map.put("subID", TempSDK.getInstance().getSubId());
        map.put("logicChannelID", TempSDK.getInstance().getLogicChannel());
        map.put("versionCode", TempSDK.getInstance().getVersionCode());
    }

    public static void getSDKVersionParms(Map<String, Object> map) {
        map.put("sdkVersionName", DevelopInfoUtils.getInstance().getSDKVersionName());
        map.put("yqfm_version", DevelopInfoUtils.getInstance().getSDKVersion());
    }
}
