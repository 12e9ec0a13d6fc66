/*
 * Holds mutable static state for the channel layer with no synchronization. initParams and
 * DIST_PATH stay null until SDKDataUtils.initSDKData assigns them, so code that reads them must
 * run after it; isOnline starts as true.
 */
package com.vivo.sdk.common.constant;

/**
 * 渠道层的运行参数，由 SDKDataUtils.initSDKData 填充
 */
public class ChannelConstant {

    /** 初始化参数（YSDK_BASE_URL、YSDK_AD_CID） */
    public static InitParams initParams;

    /** 是否正式环境：未配置 baseUrl 时据此选择接口地址 */
    public static boolean isOnline = true;

    /** h5 资源所在目录（应用的 files 目录） */
    public static String DIST_PATH;

    /** h5 资源文件夹名 */
    public static final String DIST_NAME = "dist";

    /**
     * Immutable pair of the two meta-data strings; either may be null when its key is not
     * configured.
     */
    public static class InitParams {
        private final String baseUrl;
        private final String adCId;

        public InitParams(String baseUrl, String adCId) {
            this.baseUrl = baseUrl;
            this.adCId = adCId;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getAdCId() {
            return adCId;
        }
    }
}
